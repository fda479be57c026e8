package app.di2;

import app.status.StatusFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting StatusFragment. Builder is the matching AndroidInjector factory.
 */
public interface StatusFragmentSubcomponent extends AndroidInjector<StatusFragment> {
  interface Builder extends AndroidInjector.Factory<StatusFragment> {
  }
}
