package app.di2;

import io.veltedor.android.activity.CreateAccountCodeActivity;

import dagger.android.AndroidInjector;

/**
 * Subcomponent injecting CreateAccountCodeActivity. Builder is its AndroidInjector factory.
 */
public interface CreateAccountCodeActivitySubcomponent extends AndroidInjector<CreateAccountCodeActivity> {
  interface Builder extends AndroidInjector.Factory<CreateAccountCodeActivity> {
  }
}
