package app.di2;

import io.veltedor.android.activity.CreateAccountCodeActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountCodeActivity. Factory is its AndroidInjector factory.
 */
public interface CreateCodeSubcomponent extends AndroidInjector<CreateAccountCodeActivity> {
  interface Factory extends AndroidInjector.Factory<CreateAccountCodeActivity> {
  }
}
