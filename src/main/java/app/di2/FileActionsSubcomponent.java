package app.di2;

import app.dialog.FileActionsDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting FileActionsDialog. Factory is the matching AndroidInjector factory.
 */
public interface FileActionsSubcomponent extends AndroidInjector<FileActionsDialog> {
  interface Factory extends AndroidInjector.Factory<FileActionsDialog> {
  }
}
