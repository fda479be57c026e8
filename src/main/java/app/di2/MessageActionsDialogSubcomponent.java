package app.di2;

import app.dialog.MessageActionsDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting MessageActionsDialog. Builder is its AndroidInjector factory.
 */
public interface MessageActionsDialogSubcomponent extends AndroidInjector<MessageActionsDialog> {
  interface Builder extends AndroidInjector.Factory<MessageActionsDialog> {
  }
}
