package app.di2;

import io.veltedor.android.activity.CreateAccountEmailActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountEmailActivity. Factory is its AndroidInjector factory.
 */
public interface CreateEmailSubcomponent extends AndroidInjector<CreateAccountEmailActivity> {
  interface Factory extends AndroidInjector.Factory<CreateAccountEmailActivity> {
  }
}
