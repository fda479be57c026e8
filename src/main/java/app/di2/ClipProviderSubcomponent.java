package app.di2;

import veltedor.clipboard.ClipProvider;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ClipProvider. Factory is the matching AndroidInjector factory.
 */
public interface ClipProviderSubcomponent extends AndroidInjector<ClipProvider> {
  interface Factory extends AndroidInjector.Factory<ClipProvider> {
  }
}
