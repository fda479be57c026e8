package app.di2;

import conversation.ComposerActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ComposerActivity. Factory is the matching AndroidInjector factory.
 */
public interface ComposerSubcomponent extends AndroidInjector<ComposerActivity> {
  interface Factory extends AndroidInjector.Factory<ComposerActivity> {
  }
}
