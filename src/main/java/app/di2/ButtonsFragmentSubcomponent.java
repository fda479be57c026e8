package app.di2;

import app.conversation.ButtonsFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ButtonsFragment. Builder serves as its AndroidInjector factory.
 */
public interface ButtonsFragmentSubcomponent extends AndroidInjector<ButtonsFragment> {
  interface Builder extends AndroidInjector.Factory<ButtonsFragment> {
  }
}
