/*
 * Static setters, one per package-visible field of AccountSession, each copying its argument
 * straight into that field with no check. A null argument leaves the field null, and a second call
 * overwrites the first. They can reach those fields only because both classes share the
 * io.veltedor.android.dao package, so making a field private would break its setter. Several
 * method and field names differ from the type they carry, so match each setter to its field rather
 * than to its type name.
 */
package io.veltedor.android.dao;

import app.chat.ConversationActions;
import app.chat.MessageActionService;
import app.chat.RequestHandler;

import dagger.android.DispatchingAndroidInjector;

import app.conversations.sync.ConversationSyncer;

import io.veltedor.android.parser.Syntax;
import io.veltedor.android.provider.SysMsgFormatter;
import io.veltedor.android.service.NotificationService;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.storage.ConversationStore;
import io.veltedor.android.storage.KeyValueStore;
import io.veltedor.android.storage.MessageCache;
import io.veltedor.android.storage.MessagesManager;
import io.veltedor.android.storage.OrganizationRepository;
import io.veltedor.android.storage.SectionStore;
import io.veltedor.android.sync.EventsHelper;

import app.prefs.SharedPrefsStorage;

import app.core.AppSettings;

import app.main.PresenceCache;

import app.clipboard.Preferences;

import app.di2.AppComponent;

/**
 * Final and stateless: every member is static and writes into the AccountSession passed in.
 */
public final class AccountSessionInjector {
    public static void injectAppComponent(AccountSession accountSession, AppComponent appComponent) {
        accountSession.appComponent = appComponent;
    }

    public static void injectUserStorage(AccountSession accountSession, KeyValueStore keyValueStore) {
        accountSession.userStorage = keyValueStore;
    }

    public static void injectLabelCache(AccountSession accountSession, ContactStore contactStore) {
        accountSession.labelCache = contactStore;
    }

    public static void injectConversationRepo(AccountSession accountSession, ConversationActions conversationActions) {
        accountSession.conversationRepo = conversationActions;
    }

    public static void injectProfileStorage(AccountSession accountSession, ConversationStore conversationStore) {
        accountSession.profileStorage = conversationStore;
    }

    /**
     * Sets the injector that AccountSession.injector() returns to satisfy InjectorProvider.
     */
    public static void injectAndroidInjector(AccountSession accountSession, DispatchingAndroidInjector<Object> androidInjector) {
        accountSession.androidInjector = androidInjector;
    }

    /**
     * eventsHelper must be set by the time AccountSession.startFreshMemoryState2 reaches
     * startSync, since that call uses this field right after inject.
     */
    public static void injectEventsHelper(AccountSession accountSession, EventsHelper eventsHelper) {
        accountSession.eventsHelper = eventsHelper;
    }

    public static void injectSettingsStore(AccountSession accountSession, AppSettings appSettings) {
        accountSession.settingsStore = appSettings;
    }

    public static void injectUploadStorage(AccountSession accountSession, MessageCache messageCache) {
        accountSession.uploadStorage = messageCache;
    }

    public static void injectPollService(AccountSession accountSession, PresenceCache presenceCache) {
        accountSession.pollService = presenceCache;
    }

    /**
     * This stores a MessageActionService in the field named preferences, which
     * getMessageActionService returns; the Preferences type goes to pollingConfig through
     * injectPollingConfig.
     */
    public static void injectPreferences(AccountSession accountSession, MessageActionService messageActionService) {
        accountSession.preferences = messageActionService;
    }

    /**
     * Stores a SysMsgFormatter in the field that getVeltedorProvider returns.
     */
    public static void injectVeltedorProvider(AccountSession accountSession, SysMsgFormatter veltedorEventProvider) {
        accountSession.veltedorProvider = veltedorEventProvider;
    }

    public static void injectMessagesManager(AccountSession accountSession, MessagesManager messagesManager) {
        accountSession.messagesManager = messagesManager;
    }

    public static void injectNotificationService(AccountSession accountSession, NotificationService notificationService) {
        accountSession.notificationService = notificationService;
    }

    public static void injectEventStore(AccountSession accountSession, OrganizationRepository organizationRepository) {
        accountSession.eventStore = organizationRepository;
    }

    /**
     * pollRequester is one of the fields AccountSession.startPoll2 passes to a new
     * EventPollThread, along with userStorage and eventsHelper.
     */
    public static void injectPollRequester(AccountSession accountSession, SharedPrefsStorage sharedPrefsStorage) {
        accountSession.pollRequester = sharedPrefsStorage;
    }

    public static void injectSyncManager(AccountSession accountSession, RequestHandler requestHandler) {
        accountSession.syncManager = requestHandler;
    }

    public static void injectSearchIndex(AccountSession accountSession, SectionStore sectionStore) {
        accountSession.searchIndex = sectionStore;
    }

    public static void injectPushHelper(AccountSession accountSession, ConversationSyncer conversationSyncer) {
        accountSession.pushHelper = conversationSyncer;
    }

    public static void injectSyntax(AccountSession accountSession, Syntax parser) {
        accountSession.syntax = parser;
    }

    /**
     * The Preferences value lands in pollingConfig, read back through getPollingConfig.
     */
    public static void injectPollingConfig(AccountSession accountSession, Preferences chatSyncConfig) {
        accountSession.pollingConfig = chatSyncConfig;
    }
}
