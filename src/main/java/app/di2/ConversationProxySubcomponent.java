package app.di2;

import io.veltedor.android.activity.ConversationProxyActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ConversationProxyActivity. Factory is its AndroidInjector factory.
 */
public interface ConversationProxySubcomponent extends AndroidInjector<ConversationProxyActivity> {
  interface Factory extends AndroidInjector.Factory<ConversationProxyActivity> {
  }
}
