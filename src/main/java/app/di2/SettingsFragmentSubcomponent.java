package app.di2;

import app.conversation.SettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SettingsFragment. Factory is the matching AndroidInjector factory.
 */
public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
  interface Factory extends AndroidInjector.Factory<SettingsFragment> {
  }
}
