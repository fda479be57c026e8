package app.di2;

import app.dialog.VeltedorAlertDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorAlertDialog. Builder acts as its AndroidInjector factory.
 */
public interface VeltedorAlertDialogSubcomponent extends AndroidInjector<VeltedorAlertDialog> {
  interface Builder extends AndroidInjector.Factory<VeltedorAlertDialog> {
  }
}
