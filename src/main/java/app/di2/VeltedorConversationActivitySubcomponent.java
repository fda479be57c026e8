package app.di2;

import io.veltedor.android.activity.VeltedorConversationActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorConversationActivity. Builder is its AndroidInjector factory.
 */
public interface VeltedorConversationActivitySubcomponent extends AndroidInjector<VeltedorConversationActivity> {
  interface Builder extends AndroidInjector.Factory<VeltedorConversationActivity> {
  }
}
