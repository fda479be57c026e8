package app.di2;

import io.veltedor.android.activity.SignInActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SignInActivity. Builder is the matching AndroidInjector factory.
 */
public interface SignInActivitySubcomponent extends AndroidInjector<SignInActivity> {
  interface Builder extends AndroidInjector.Factory<SignInActivity> {
  }
}
