/*
 * Dagger factory that builds a new SysMsgFormatter on each get(), pulling the application, account
 * session, error reporter and name resolver from their providers at that moment. create only
 * stores the four providers. newInstance builds directly from values already at hand, and get()
 * routes through it.
 */
package io.veltedor.android.provider;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.storage.UiNameResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

import reporting.ErrorReporter;

public final class SysMsgFormatterFactory implements Factory<SysMsgFormatter> {
   private final Provider<VeltedorApplication> appProvider;
   private final Provider<AccountSession> accountProvider;
   private final Provider<ErrorReporter> crashReporterProvider;
   private final Provider<UiNameResolver> contactResolverProvider;

   public SysMsgFormatterFactory(Provider<VeltedorApplication> appProvider, Provider<AccountSession> accountProvider, Provider<ErrorReporter> crashReporterProvider, Provider<UiNameResolver> contactResolverProvider) {
      this.appProvider = appProvider;
      this.accountProvider = accountProvider;
      this.crashReporterProvider = crashReporterProvider;
      this.contactResolverProvider = contactResolverProvider;
   }

   /**
    * Static entry point for wiring: it wraps the providers without calling any of them.
    */
   public static SysMsgFormatterFactory create(Provider<VeltedorApplication> appProvider, Provider<AccountSession> accountProvider, Provider<ErrorReporter> crashReporterProvider, Provider<UiNameResolver> contactResolverProvider) {
      return new SysMsgFormatterFactory(appProvider, accountProvider, crashReporterProvider, contactResolverProvider);
   }

   /**
    * Builds a formatter from ready values, bypassing the providers.
    */
   public static SysMsgFormatter newInstance(VeltedorApplication app, AccountSession accountSession, ErrorReporter crashReporter, UiNameResolver contactResolver) {
      return new SysMsgFormatter(app, accountSession, crashReporter, contactResolver);
   }

   @Override
   public SysMsgFormatter get() {
      // Each call asks every provider again, so whether instances are shared depends on how those
      // providers are scoped; the formatter itself is never cached here.
      return newInstance(this.appProvider.get(), this.accountProvider.get(), this.crashReporterProvider.get(), this.contactResolverProvider.get());
   }
}
