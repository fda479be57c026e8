package app.di2;

import app.conversation.SettingsFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SettingsFragment. Builder is the matching AndroidInjector factory.
 */
public interface SettingsFragmentSubcomponent extends AndroidInjector<SettingsFragment> {
  interface Builder extends AndroidInjector.Factory<SettingsFragment> {
  }
}
