package app.di2;

import io.veltedor.android.activity.VeltedorConversationActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorConversationActivity. Factory is its AndroidInjector factory.
 */
public interface VeltedorConversationSubcomponent extends AndroidInjector<VeltedorConversationActivity> {
  interface Factory extends AndroidInjector.Factory<VeltedorConversationActivity> {
  }
}
