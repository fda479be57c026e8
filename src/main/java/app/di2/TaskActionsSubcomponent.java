package app.di2;

import app.dialog.TaskActionsDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting TaskActionsDialog. Factory is the matching AndroidInjector factory.
 */
public interface TaskActionsSubcomponent extends AndroidInjector<TaskActionsDialog> {
  interface Factory extends AndroidInjector.Factory<TaskActionsDialog> {
  }
}
