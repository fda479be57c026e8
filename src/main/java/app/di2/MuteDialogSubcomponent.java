package app.di2;

import app.conversation.MuteDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting MuteDialog. Builder is the matching AndroidInjector factory.
 */
public interface MuteDialogSubcomponent extends AndroidInjector<MuteDialog> {
  interface Builder extends AndroidInjector.Factory<MuteDialog> {
  }
}
