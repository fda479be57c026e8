/*
 * Builds EventsHelper objects for the dagger graph from six providers, one per constructor
 * argument. create wraps the providers. Each get call asks every provider for one value and passes
 * them to newInstance, which calls the EventsHelper constructor directly, so every get returns a
 * new EventsHelper.
 */
package io.veltedor.android.sync;

import com.google.gson.Gson;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.parser.Syntax;

import com.squareup.moshi.Moshi;

import reporting.ErrorReporter;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class EventsHelperFactory implements Factory<EventsHelper> {
  private final Provider<AccountSession> daoProvider;

  private final Provider<VeltedorApplication> applicationProvider;

  private final Provider<Moshi> queryProvider;

  private final Provider<Gson> veltedorProvider;

  private final Provider<ErrorReporter> apiProvider;

  private final Provider<Syntax> syntaxProvider;

  public EventsHelperFactory(Provider<AccountSession> daoProvider,
      Provider<VeltedorApplication> applicationProvider, Provider<Moshi> queryProvider,
      Provider<Gson> veltedorProvider, Provider<ErrorReporter> apiProvider,
      Provider<Syntax> syntaxProvider) {
    this.daoProvider = daoProvider;
    this.applicationProvider = applicationProvider;
    this.queryProvider = queryProvider;
    this.veltedorProvider = veltedorProvider;
    this.apiProvider = apiProvider;
    this.syntaxProvider = syntaxProvider;
  }

  /**
   * Static entry point equivalent to the constructor; it takes the six providers in the same
   * order.
   */
  public static EventsHelperFactory create(Provider<AccountSession> daoProvider,
      Provider<VeltedorApplication> applicationProvider, Provider<Moshi> queryProvider,
      Provider<Gson> veltedorProvider, Provider<ErrorReporter> apiProvider,
      Provider<Syntax> syntaxProvider) {
    return new EventsHelperFactory(daoProvider, applicationProvider, queryProvider, veltedorProvider, apiProvider, syntaxProvider);
  }

  public static EventsHelper newInstance(AccountSession dao, VeltedorApplication application,
      Moshi query, Gson veltedor, ErrorReporter api, Syntax syntax) {
    // Arguments are matched to the EventsHelper constructor by position, not by name. apiProvider
    // supplies the ErrorReporter and veltedorProvider the Gson, so keep this order in step with
    // the constructor.
    return new EventsHelper(dao, application, query, veltedor, api, syntax);
  }

  @Override
  public EventsHelper get() {
    // Providers are called in constructor order on each call. Whether two helpers share an
    // argument depends on what each provider returns.
    return newInstance(daoProvider.get(), applicationProvider.get(), queryProvider.get(), veltedorProvider.get(), apiProvider.get(), syntaxProvider.get());
  }
}
