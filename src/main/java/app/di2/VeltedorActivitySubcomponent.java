package app.di2;

import io.veltedor.android.activity.VeltedorActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorActivity. Factory is the matching AndroidInjector factory.
 */
public interface VeltedorActivitySubcomponent extends AndroidInjector<VeltedorActivity> {
  interface Factory extends AndroidInjector.Factory<VeltedorActivity> {
  }
}
