package app.di2;

import veltedor.onboarding.ChooseUsernameActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ChooseUsernameActivity. Factory is its AndroidInjector factory.
 */
public interface ChooseUsernameSubcomponent extends AndroidInjector<ChooseUsernameActivity> {
  interface Factory extends AndroidInjector.Factory<ChooseUsernameActivity> {
  }
}
