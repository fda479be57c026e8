package app.di2;

import app.dialog.LoadingDialogFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting LoadingDialogFragment. Builder is the matching AndroidInjector factory.
 */
public interface LoadingDialogFragmentSubcomponent extends AndroidInjector<LoadingDialogFragment> {
  interface Builder extends AndroidInjector.Factory<LoadingDialogFragment> {
  }
}
