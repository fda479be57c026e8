package app.di2;

import io.veltedor.android.activity.SignInActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SignInActivity. Factory is the matching AndroidInjector factory.
 */
public interface SignInSubcomponent extends AndroidInjector<SignInActivity> {
  interface Factory extends AndroidInjector.Factory<SignInActivity> {
  }
}
