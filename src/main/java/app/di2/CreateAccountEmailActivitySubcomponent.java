package app.di2;

import io.veltedor.android.activity.CreateAccountEmailActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountEmailActivity. Builder is its AndroidInjector factory.
 */
public interface CreateAccountEmailActivitySubcomponent extends AndroidInjector<CreateAccountEmailActivity> {
  interface Builder extends AndroidInjector.Factory<CreateAccountEmailActivity> {
  }
}
