package app.di2;

import app.conversation.SignInFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting SignInFragment. Builder is the matching AndroidInjector factory.
 */
public interface SignInFragmentSubcomponent extends AndroidInjector<SignInFragment> {
  interface Builder extends AndroidInjector.Factory<SignInFragment> {
  }
}
