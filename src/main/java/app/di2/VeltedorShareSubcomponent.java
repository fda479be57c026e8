package app.di2;

import io.veltedor.android.activity.VeltedorShareActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorShareActivity. Factory is the matching AndroidInjector factory.
 */
public interface VeltedorShareSubcomponent extends AndroidInjector<VeltedorShareActivity> {
  interface Factory extends AndroidInjector.Factory<VeltedorShareActivity> {
  }
}
