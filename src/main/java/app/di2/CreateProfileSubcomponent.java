package app.di2;

import io.veltedor.android.activity.CreateAccountProfileActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountProfileActivity. Factory is its AndroidInjector factory.
 */
public interface CreateProfileSubcomponent extends AndroidInjector<CreateAccountProfileActivity> {
  interface Factory extends AndroidInjector.Factory<CreateAccountProfileActivity> {
  }
}
