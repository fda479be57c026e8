package app.di2;

import conversation.ComposerActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting ComposerActivity. Builder is the matching AndroidInjector factory.
 */
public interface ComposerActivitySubcomponent extends AndroidInjector<ComposerActivity> {
  interface Builder extends AndroidInjector.Factory<ComposerActivity> {
  }
}
