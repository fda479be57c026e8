package app.di2;

import app.conversation.SignInFragment2;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SignInFragment2. Factory is the matching AndroidInjector factory.
 */
public interface SignIn2Subcomponent extends AndroidInjector<SignInFragment2> {
  interface Factory extends AndroidInjector.Factory<SignInFragment2> {
  }
}
