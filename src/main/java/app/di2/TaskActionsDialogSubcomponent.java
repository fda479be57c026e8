package app.di2;

import app.dialog.TaskActionsDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting TaskActionsDialog. Builder is the matching AndroidInjector factory.
 */
public interface TaskActionsDialogSubcomponent extends AndroidInjector<TaskActionsDialog> {
  interface Builder extends AndroidInjector.Factory<TaskActionsDialog> {
  }
}
