package app.di2;

import app.dialog.MessageActionsDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting MessageActionsDialog. Factory is its AndroidInjector factory.
 */
public interface MessageActionsSubcomponent extends AndroidInjector<MessageActionsDialog> {
  interface Factory extends AndroidInjector.Factory<MessageActionsDialog> {
  }
}
