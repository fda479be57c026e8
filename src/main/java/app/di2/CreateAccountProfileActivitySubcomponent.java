package app.di2;

import io.veltedor.android.activity.CreateAccountProfileActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountProfileActivity. Builder is its AndroidInjector factory.
 */
public interface CreateAccountProfileActivitySubcomponent extends AndroidInjector<CreateAccountProfileActivity> {
  interface Builder extends AndroidInjector.Factory<CreateAccountProfileActivity> {
  }
}
