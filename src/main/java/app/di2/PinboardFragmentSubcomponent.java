package app.di2;

import app.conversation.PinboardFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting PinboardFragment. Builder is the matching AndroidInjector factory.
 */
public interface PinboardFragmentSubcomponent extends AndroidInjector<PinboardFragment> {
  interface Builder extends AndroidInjector.Factory<PinboardFragment> {
  }
}
