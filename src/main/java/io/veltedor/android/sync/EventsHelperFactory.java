package io.veltedor.android.sync;

import a7.ApiClient;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.parser.Syntax;

import l7.q_2;

import r8.ErrorReporter;

import ra.a_2;

import app.di.c_2;

/**
 * Every get() builds a new EventsHelper from fresh provider values and caches nothing.
 */
public final class EventsHelperFactory implements c_2<EventsHelper> {
  private final a_2<AccountSession> daoProvider;

  private final a_2<VeltedorApplication> applicationProvider;

  private final a_2<q_2> queryProvider;

  private final a_2<ApiClient> veltedorProvider;

  private final a_2<ErrorReporter> apiProvider;

  private final a_2<Syntax> syntaxProvider;

  public EventsHelperFactory(a_2<AccountSession> daoProvider,
      a_2<VeltedorApplication> applicationProvider, a_2<q_2> queryProvider,
      a_2<ApiClient> veltedorProvider, a_2<ErrorReporter> apiProvider,
      a_2<Syntax> syntaxProvider) {
    this.daoProvider = daoProvider;
    this.applicationProvider = applicationProvider;
    this.queryProvider = queryProvider;
    this.veltedorProvider = veltedorProvider;
    this.apiProvider = apiProvider;
    this.syntaxProvider = syntaxProvider;
  }

  public static EventsHelperFactory create(a_2<AccountSession> daoProvider,
      a_2<VeltedorApplication> applicationProvider, a_2<q_2> queryProvider,
      a_2<ApiClient> veltedorProvider, a_2<ErrorReporter> apiProvider,
      a_2<Syntax> syntaxProvider) {
    return new EventsHelperFactory(daoProvider, applicationProvider, queryProvider, veltedorProvider, apiProvider, syntaxProvider);
  }

  public static EventsHelper newInstance(AccountSession dao, VeltedorApplication application,
      q_2 query, ApiClient veltedor, ErrorReporter api, Syntax syntax) {
    // Arguments are matched to the EventsHelper constructor by position, not by name. apiProvider
    // supplies the ErrorReporter and veltedorProvider the ApiClient, so keep this order in step with
    // the constructor.
    return new EventsHelper(dao, application, query, veltedor, api, syntax);
  }

  @Override
  public EventsHelper get() {
    return newInstance(daoProvider.get(), applicationProvider.get(), queryProvider.get(), veltedorProvider.get(), apiProvider.get(), syntaxProvider.get());
  }
}
