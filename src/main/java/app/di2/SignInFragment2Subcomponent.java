package app.di2;

import app.conversation.SignInFragment2;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SignInFragment2. Builder is the matching AndroidInjector factory.
 */
public interface SignInFragment2Subcomponent extends AndroidInjector<SignInFragment2> {
  interface Builder extends AndroidInjector.Factory<SignInFragment2> {
  }
}
