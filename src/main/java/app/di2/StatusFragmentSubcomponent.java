package app.di2;

import app.status.StatusFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting StatusFragment. Factory is the matching AndroidInjector factory.
 */
public interface StatusFragmentSubcomponent extends AndroidInjector<StatusFragment> {
  interface Factory extends AndroidInjector.Factory<StatusFragment> {
  }
}
