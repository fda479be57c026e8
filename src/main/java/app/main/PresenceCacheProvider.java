/*
 * Dagger factory that builds a new PresenceCache on each get() call, taking the EventsHelper from
 * the injected provider. newInstance builds the cache directly from an EventsHelper.
 */
package app.main;

import io.veltedor.android.sync.EventsHelper;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PresenceCacheProvider
      implements Factory<PresenceCache>
{

   private final Provider<EventsHelper> provider;

   public PresenceCacheProvider(Provider<EventsHelper> provider) {
      this.provider = provider;
   }

   public static PresenceCacheProvider create(Provider<EventsHelper> provider) {
      return new PresenceCacheProvider(provider);
   }

   public static PresenceCache newInstance(EventsHelper eventsHelper) {
      return new PresenceCache(eventsHelper);
   }

   @Override
   public PresenceCache get() {
      return newInstance(provider.get());
   }
}
