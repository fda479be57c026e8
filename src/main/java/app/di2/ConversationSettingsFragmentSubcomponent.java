package app.di2;

import app.conversation.ConversationSettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ConversationSettingsFragment. Factory is its AndroidInjector factory.
 */
public interface ConversationSettingsFragmentSubcomponent extends AndroidInjector<ConversationSettingsFragment> {
  interface Factory extends AndroidInjector.Factory<ConversationSettingsFragment> {
  }
}
