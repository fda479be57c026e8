package app.di2;

import veltedor.onboarding.ChooseUsernameActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ChooseUsernameActivity. Builder is its AndroidInjector factory.
 */
public interface ChooseUsernameActivitySubcomponent extends AndroidInjector<ChooseUsernameActivity> {
  interface Builder extends AndroidInjector.Factory<ChooseUsernameActivity> {
  }
}
