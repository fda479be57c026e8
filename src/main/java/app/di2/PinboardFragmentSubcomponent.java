package app.di2;

import app.conversation.PinboardFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting PinboardFragment. Factory is the matching AndroidInjector factory.
 */
public interface PinboardFragmentSubcomponent extends AndroidInjector<PinboardFragment> {
  interface Factory extends AndroidInjector.Factory<PinboardFragment> {
  }
}
