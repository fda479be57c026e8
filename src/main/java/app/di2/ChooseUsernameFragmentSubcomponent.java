package app.di2;

import onboarding.chooseusername.ChooseUsernameFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ChooseUsernameFragment. Builder is its AndroidInjector factory.
 */
public interface ChooseUsernameFragmentSubcomponent extends AndroidInjector<ChooseUsernameFragment> {
  interface Builder extends AndroidInjector.Factory<ChooseUsernameFragment> {
  }
}
