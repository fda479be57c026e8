package app.di2;

import io.veltedor.android.service.VeltedorFirebaseMessagingService;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting VeltedorFirebaseMessagingService. Builder is its AndroidInjector factory.
 */
public interface VeltedorFirebaseMessagingServiceSubcomponent extends AndroidInjector<VeltedorFirebaseMessagingService> {
  interface Builder extends AndroidInjector.Factory<VeltedorFirebaseMessagingService> {
  }
}
