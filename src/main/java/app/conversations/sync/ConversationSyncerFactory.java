/*
 * Dependency-injection factory for ConversationSyncer. get() draws a value from each of the three
 * providers on every call and builds a new syncer, so no instance is cached here. newInstance
 * builds one directly from ready objects without going through the providers.
 */
package app.conversations.sync;

import com.google.gson.Gson;

import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.sync.EventsHelper;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ConversationSyncerFactory implements Factory<ConversationSyncer> {
  private final Provider<AccountSession> databaseProvider;
  private final Provider<EventsHelper> eventsHelperProvider;
  private final Provider<Gson> jsonParserProvider;

  public ConversationSyncerFactory(
      Provider<AccountSession> databaseProvider,
      Provider<EventsHelper> eventsHelperProvider,
      Provider<Gson> jsonParserProvider) {
    this.databaseProvider = databaseProvider;
    this.eventsHelperProvider = eventsHelperProvider;
    this.jsonParserProvider = jsonParserProvider;
  }

  public static ConversationSyncerFactory create(
      Provider<AccountSession> databaseProvider,
      Provider<EventsHelper> eventsHelperProvider,
      Provider<Gson> jsonParserProvider) {
    return new ConversationSyncerFactory(databaseProvider,
        eventsHelperProvider, jsonParserProvider);
  }

  public static ConversationSyncer newInstance(AccountSession database,
      EventsHelper eventsHelper, Gson jsonParser) {
    return new ConversationSyncer(database,
        eventsHelper, jsonParser);
  }

  /**
   * Each call asks every provider again, so the providers decide whether the session, helper and
   * parser are shared.
   */
  @Override
  public ConversationSyncer get() {
    return newInstance(
        this.databaseProvider.get(),
        this.eventsHelperProvider.get(),
        this.jsonParserProvider.get());
  }
}
