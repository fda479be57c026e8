package app.di2;

import io.veltedor.android.service.VeltedorFirebaseMessagingService;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorFirebaseMessagingService. Factory is its AndroidInjector factory.
 */
public interface VeltedorFirebaseServiceSubcomponent extends AndroidInjector<VeltedorFirebaseMessagingService> {
  interface Factory extends AndroidInjector.Factory<VeltedorFirebaseMessagingService> {
  }
}
