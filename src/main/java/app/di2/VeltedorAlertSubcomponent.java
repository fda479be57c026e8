package app.di2;

import app.dialog.VeltedorAlertDialog;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorAlertDialog. Factory acts as its AndroidInjector factory.
 */
public interface VeltedorAlertSubcomponent extends AndroidInjector<VeltedorAlertDialog> {
  interface Factory extends AndroidInjector.Factory<VeltedorAlertDialog> {
  }
}
