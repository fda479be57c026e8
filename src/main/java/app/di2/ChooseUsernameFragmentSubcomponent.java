package app.di2;

import onboarding.chooseusername.ChooseUsernameFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ChooseUsernameFragment. Factory is its AndroidInjector factory.
 */
public interface ChooseUsernameFragmentSubcomponent extends AndroidInjector<ChooseUsernameFragment> {
  interface Factory extends AndroidInjector.Factory<ChooseUsernameFragment> {
  }
}
