package app.di2;

import app.conversation.SignInFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SignInFragment. Factory is the matching AndroidInjector factory.
 */
public interface SignInFragmentSubcomponent extends AndroidInjector<SignInFragment> {
  interface Factory extends AndroidInjector.Factory<SignInFragment> {
  }
}
