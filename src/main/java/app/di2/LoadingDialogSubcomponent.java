package app.di2;

import app.dialog.LoadingDialogFragment;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting LoadingDialogFragment. Factory is the matching AndroidInjector factory.
 */
public interface LoadingDialogSubcomponent extends AndroidInjector<LoadingDialogFragment> {
  interface Factory extends AndroidInjector.Factory<LoadingDialogFragment> {
  }
}
