package app.di2;

import app.conversation.ConversationSettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ConversationSettingsFragment. Builder is its AndroidInjector factory.
 */
public interface ConversationSettingsFragmentSubcomponent extends AndroidInjector<ConversationSettingsFragment> {
  interface Builder extends AndroidInjector.Factory<ConversationSettingsFragment> {
  }
}
