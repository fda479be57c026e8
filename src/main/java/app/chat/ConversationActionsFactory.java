/*
 * Dagger factory for ConversationActions. get() pulls an EventsHelper from the provider and builds
 * a new ConversationActions on each call. newInstance builds one from a helper already at hand,
 * and create wraps a provider in a new factory.
 */
package app.chat;

import io.veltedor.android.sync.EventsHelper;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class ConversationActionsFactory implements Factory<ConversationActions> {
    private final Provider<EventsHelper> eventsHelperProvider;

    public ConversationActionsFactory(Provider<EventsHelper> eventsHelperProvider) {
        this.eventsHelperProvider = eventsHelperProvider;
    }

    public static ConversationActionsFactory create(Provider<EventsHelper> eventsHelperProvider) {
        return new ConversationActionsFactory(eventsHelperProvider);
    }

    public static ConversationActions newInstance(EventsHelper eventsHelper) {
        return new ConversationActions(eventsHelper);
    }

    @Override
    public ConversationActions get() {
        return newInstance(eventsHelperProvider.get());
    }
}
