package app.di2;

import io.veltedor.android.activity.ConversationProxyActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ConversationProxyActivity. Builder is its AndroidInjector factory.
 */
public interface ConversationProxyActivitySubcomponent extends AndroidInjector<ConversationProxyActivity> {
  interface Builder extends AndroidInjector.Factory<ConversationProxyActivity> {
  }
}
