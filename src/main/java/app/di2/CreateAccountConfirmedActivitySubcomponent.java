package app.di2;

import io.veltedor.android.activity.CreateAccountConfirmedActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountConfirmedActivity. Builder is its AndroidInjector factory.
 */
public interface CreateAccountConfirmedActivitySubcomponent extends AndroidInjector<CreateAccountConfirmedActivity> {
  interface Builder extends AndroidInjector.Factory<CreateAccountConfirmedActivity> {
  }
}
