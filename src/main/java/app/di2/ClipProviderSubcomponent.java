package app.di2;

import veltedor.clipboard.ClipProvider;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ClipProvider. Builder is the matching AndroidInjector factory.
 */
public interface ClipProviderSubcomponent extends AndroidInjector<ClipProvider> {
  interface Builder extends AndroidInjector.Factory<ClipProvider> {
  }
}
