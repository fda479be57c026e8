package app.di2;

import io.veltedor.android.activity.VeltedorShareActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorShareActivity. Builder is the matching AndroidInjector factory.
 */
public interface VeltedorShareActivitySubcomponent extends AndroidInjector<VeltedorShareActivity> {
  interface Builder extends AndroidInjector.Factory<VeltedorShareActivity> {
  }
}
