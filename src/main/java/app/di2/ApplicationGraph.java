package app.di2;

import javax.inject.Provider;

import app.conversation.ConversationFragment;

import app.conversation.SearchInConversationFragment;

import app.core.LifecycleInitializer;

import app.dialog.SuggestionActionsDialog;

import app.prefs.SharedPrefsStorage;

import io.veltedor.android.VeltedorApplication;

import io.veltedor.android.parser.Syntax;

import io.veltedor.android.view.ConversationInput;

import java.util.Set;

/**
 * Root graph around a VeltedorApplication. It injects five targets and exposes syntax, prefs, an
 * AppComponent.Builder source and two separate initializer sets.
 */
public interface ApplicationGraph {
  void inject(SearchInConversationFragment target);

  void inject(ConversationFragment target);

  void inject(ConversationInput target);

  void inject(SuggestionActionsDialog target);

  void inject(VeltedorApplication target);

  Provider<AppComponent.Builder> appComponentBuilder();

  Set<LifecycleInitializer> lifecycleInitializers();

  Set<LifecycleInitializer> startupInitializers();

  Syntax syntax();

  SharedPrefsStorage prefs();

  /**
   * The Builder receives the VeltedorApplication that the graph is built around, then build() creates
   * it.
   */
  interface Builder {
    ApplicationGraph build();

    Builder application(VeltedorApplication veltedorApplication);
  }
}
