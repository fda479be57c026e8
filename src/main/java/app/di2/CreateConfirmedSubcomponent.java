package app.di2;

import io.veltedor.android.activity.CreateAccountConfirmedActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountConfirmedActivity. Factory is its AndroidInjector factory.
 */
public interface CreateConfirmedSubcomponent extends AndroidInjector<CreateAccountConfirmedActivity> {
  interface Factory extends AndroidInjector.Factory<CreateAccountConfirmedActivity> {
  }
}
