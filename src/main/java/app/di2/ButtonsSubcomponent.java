package app.di2;

import app.conversation.ButtonsFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ButtonsFragment. Factory serves as its AndroidInjector factory.
 */
public interface ButtonsSubcomponent extends AndroidInjector<ButtonsFragment> {
  interface Factory extends AndroidInjector.Factory<ButtonsFragment> {
  }
}
