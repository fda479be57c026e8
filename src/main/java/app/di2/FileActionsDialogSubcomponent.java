package app.di2;

import app.dialog.FileActionsDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting FileActionsDialog. Builder is the matching AndroidInjector factory.
 */
public interface FileActionsDialogSubcomponent extends AndroidInjector<FileActionsDialog> {
  interface Builder extends AndroidInjector.Factory<FileActionsDialog> {
  }
}
