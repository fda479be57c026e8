/*
 * Dagger factory that builds a ContactHider from a provided application. get() asks the provider
 * for the application and creates a new ContactHider on every call. newInstance builds one from an
 * application the caller already holds.
 */
package app.chat;

import io.veltedor.android.VeltedorApplication;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ContactHiderFactory implements Factory<ContactHider> {
   private final Provider<VeltedorApplication> applicationProvider;

   public ContactHiderFactory(Provider<VeltedorApplication> applicationProvider) {
      this.applicationProvider = applicationProvider;
   }

   public static ContactHiderFactory create(Provider<VeltedorApplication> applicationProvider) {
      return new ContactHiderFactory(applicationProvider);
   }

   public static ContactHider newInstance(VeltedorApplication application) {
      return new ContactHider(application);
   }

   @Override
   public ContactHider get() {
      return newInstance(applicationProvider.get());
   }
}
