/*
 * Holds one signed-in account's session: its identity strings, a set of per-account components and
 * stores, the event-poll thread, and the timer that stops polling in the background. The
 * constructor builds only the downloader, the upload manager, the stream processor and the
 * AppDatabase keyed by accountId. Every package-visible component field stays null until
 * startFreshMemoryState2 builds an AppComponent for this session and injects it; that method then
 * creates the private stores and starts sync. startPoll2 needs that injection first, because it
 * hands injected fields to EventPollThread. Account columns are read and written through the
 * content resolver, against rows whose data_account equals accountId.
 */
package io.veltedor.android.dao;

import android.accounts.Account;
import android.content.ContentValues;
import android.database.Cursor;

import app.chat.ConversationActions;
import app.chat.FileUploadManager;
import app.chat.MessageActionService;
import app.chat.RequestHandler;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import app.conversations.sync.ConversationSyncer;

import app.download.FileDownloader;

import app.logging.Logger;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.parser.Syntax;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.provider.SysMsgFormatter;
import io.veltedor.android.service.NotificationService;
import io.veltedor.android.storage.AttachmentStore;
import io.veltedor.android.storage.AttachmentStore2;
import io.veltedor.android.storage.ContactStore;
import io.veltedor.android.storage.ConversationStore;
import io.veltedor.android.storage.HookManager;
import io.veltedor.android.storage.KeyValueStore;
import io.veltedor.android.storage.LabelManager;
import io.veltedor.android.storage.MessageCache;
import io.veltedor.android.storage.MessagesManager;
import io.veltedor.android.storage.OrganizationRepository;
import io.veltedor.android.storage.SectionStore;
import io.veltedor.android.storage.TaskStore;
import io.veltedor.android.storage.TeamStore;
import io.veltedor.android.sync.EventsHelper;

import app.prefs.SharedPrefsStorage;

import app.core.AppSettings;

import app.main.EventPollThread;
import app.main.PresenceCache;

import app.injection2.InjectorProvider;

import app.files.StreamProcessor;

import app.db.AppDatabase;

import app.clipboard.Preferences;

import app.di2.AppComponent;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AccountSession implements InjectorProvider {

    private VeltedorApplication app;
    private Logger logger = new Logger("VeltedorAccount");

    /**
     * These package-visible fields are filled by AccountSessionInjector during the inject call in
     * startFreshMemoryState2, and their getters return null before it runs.
     */
    DispatchingAndroidInjector<Object> androidInjector;
    AppComponent appComponent;
    KeyValueStore userStorage;
    ContactStore labelCache;
    ConversationActions conversationRepo;
    ConversationStore profileStorage;
    OrganizationRepository eventStore;
    EventsHelper eventsHelper;
    AppSettings settingsStore;
    MessageCache uploadStorage;
    PresenceCache pollService;
    MessagesManager messagesManager;
    SharedPrefsStorage pollRequester;
    MessageActionService preferences;
    Preferences pollingConfig;
    SectionStore searchIndex;
    SysMsgFormatter veltedorProvider;
    NotificationService notificationService;
    Syntax syntax;
    ConversationSyncer pushHelper;
    RequestHandler syncManager;

    /**
     * accountIndex, account and accountId are fixed at construction, while cookie, email and
     * ticket can be replaced through their setters.
     */
    private int accountIndex;
    private Account account;
    private String cookie;
    private String email;
    private String accountId;
    private String ticket;

    private AttachmentStore conversationStorage;
    private HookManager contactStorage;
    private FileDownloader eventDispatcher;
    private TaskStore accountStorage;

    private FileUploadManager syncState;
    private TeamStore draftStorage;
    private StreamProcessor outbox;
    private EventPollThread pollTask;
    private Timer pollTimer;
    private AppDatabase memoryCache;
    private LabelManager messageStorage;
    private AttachmentStore2 threadStorage;
    private List<ConversationInfo> listeners;
    private int syncCount;
    /**
     * Starts true for a new session and is set false only by signOut2; nothing in this class sets
     * it back.
     */
    private boolean signedIn = true;

    public AccountSession(Account account, VeltedorApplication app, int index, String accountId, String email, String cookie, String ticket) {
        this.app = app;
        this.accountIndex = index;
        this.account = account;
        this.email = email;
        this.accountId = accountId;
        this.cookie = cookie;
        this.ticket = ticket;

        eventDispatcher = new FileDownloader(app, this);
        syncState = new FileUploadManager(app, this);
        outbox = new StreamProcessor(app, this);

        // The in-memory database is scoped to this accountId, and resetMemoryState replaces it
        // with a fresh one for the same id.
        memoryCache = new AppDatabase(app, accountId);
    }

    public SysMsgFormatter getVeltedorProvider() {
        return veltedorProvider;
    }

    public MessagesManager getMessagesManager() {
        return messagesManager;
    }

    public NotificationService getNotificationService() {
        return notificationService;
    }

    public OrganizationRepository getEventStore() {
        return eventStore;
    }

    public AttachmentStore2 getThreadStorage() {
        return threadStorage;
    }

    public RequestHandler getSyncManager() {
        return syncManager;
    }

    public SectionStore getSearchIndex() {
        return searchIndex;
    }

    public ConversationSyncer getPushHelper() {
        return pushHelper;
    }

    public Syntax getSyntax() {
        return syntax;
    }

    public TaskStore getAccountStorage() {
        return accountStorage;
    }

    public TeamStore getDraftStorage() {
        return draftStorage;
    }

    public String getTicket() {
        return ticket;
    }

    public List<ConversationInfo> getListeners() {
        return listeners;
    }

    public int getSyncCount() {
        return syncCount;
    }

    public Preferences getPollingConfig() {
        return pollingConfig;
    }

    public boolean isLargeEmoticonsEnabled() {
        // Enabled unless the self contact exists and carries the large_emoticons_disabled client
        // flag, so a missing self contact counts as enabled.
        AccountView profile = labelCache.getSelfContact();

        return (profile == null || !profile.hasClientFlag("large_emoticons_disabled"));
    }

    public boolean isSignedIn() {
        return signedIn;
    }

    public boolean isOldEmoticonsEnabled() {
        // Same rule as isLargeEmoticonsEnabled with the emoticons_old flag: true when no self
        // contact is known or when the flag is absent.
        AccountView profile = labelCache.getSelfContact();

        return (profile == null || !profile.hasClientFlag("emoticons_old"));
    }

    /**
     * Reads one column of this account's row and returns it as a long. -1 means the query gave no
     * cursor or no row, so a stored -1 cannot be told apart from a missing row.
     */
    public long getAccountLong(String column) {
        Cursor cursor = app.getContentResolver().query(VeltedorProvider.AccountsContract.accountsUri,
            new String[] { column },
            "data_account = ?",
            new String[] {accountId},
            null);
        if (cursor != null) {
            try {
                // Only the first matching row is used if more than one row has this data_account.
                if (cursor.moveToFirst()) {
                    return cursor.getLong(0);
                }
            } finally {
                // Closing in finally releases the cursor even when getLong throws.
                cursor.close();
            }
        }
        return -1;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Cancels any pending stop timer and, only while the UI is not active, arms a one-shot timer
     * that stops polling after 30 seconds (30 * 1000 = 30000 ms).
     */
    public void schedulePollTimer() {
        logger.log("setPollTimerDelay()");
        if (pollTimer != null) {
            // cancel plus purge drops the earlier task, so an earlier timer cannot fire after the
            // new one is set.
            pollTimer.cancel();
            pollTimer.purge();
        }

        if (!app.isUiActive()) {
            pollTimer = new Timer();

            pollTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // UI state is checked again at fire time because the UI may have come back
                    // during the 30 seconds; a null pollTask means polling was never started.
                    if (pollTask != null && !app.isUiActive()) {
                        pollTask.stopPoll2();
                    }
                }
            }, 30 * 1000);
        }
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public void setListeners(List<ConversationInfo> listeners) {
        this.listeners = listeners;
    }

    public void setSyncCount(int syncCount) {
        this.syncCount = syncCount;
    }

    /**
     * Returns the injected DispatchingAndroidInjector, which is null until startFreshMemoryState2
     * has injected this session.
     */
    @Override
    public AndroidInjector<Object> injector() {
        return androidInjector;
    }

    /**
     * Marks the session signed out and shuts down the poll thread. resetMemoryState then clears
     * the cache and, through startFreshMemoryState2, builds and injects a new component set and
     * calls startSync again.
     */
    public void signOut2() {
        logger.log("signOut(): " + getEmail());

        signedIn = false;

        if (pollTask != null) {
            pollTask.shutdown();
        }

        resetMemoryState();
    }

    public void startFreshMemoryState2() {
        logger.log("startFreshMemoryState()");
        // A new builder is taken from the application graph on each call, so every call produces a
        // new component bound to this session.
        AppComponent.Builder builder = VeltedorApplication.graph.appComponentBuilder().get();

        // inject fills the package-visible fields through AccountSessionInjector. It must run
        // before the stores below are created and before eventsHelper is used, since that field is
        // null until this line.
        builder.accountSession(this).build().inject(this);

        messageStorage = new LabelManager(app, this);
        conversationStorage = new AttachmentStore(app, this);
        threadStorage = new AttachmentStore2(app, this);
        contactStorage = new HookManager(app, this);
        accountStorage = new TaskStore(app, this);
        draftStorage = new TeamStore(app, this);

        // Sync starts only after every store above exists.
        eventsHelper.startSync();
    }

    /**
     * Reuses a running poll thread by restarting it. Otherwise it creates a new EventPollThread,
     * which needs pollRequester, userStorage and eventsHelper already injected by
     * startFreshMemoryState2.
     */
    public void startPoll2() {
        logger.log("startPoll()");
        
        if (pollTask != null && pollTask.isRunning()) {
            pollTask.restartPoll();
        }
        else {
            pollTask = new EventPollThread(app, this, app.getSyncManager(), pollRequester, userStorage, eventsHelper);
            pollTask.start();
        }

        // Any pending stop timer is dropped because polling was just started or restarted; when
        // the UI is inactive, a new 30-second stop timer is armed below.
        if (pollTimer != null) {
            pollTimer.cancel();
            pollTimer.purge();
        }

        if (!app.isUiActive()) {
            schedulePollTimer();
        }
    }

    /**
     * Clears the old in-memory database before replacing it, then rebuilds all injected components
     * and stores for the same accountId.
     */
    public void resetMemoryState() {
        memoryCache.clear();
        memoryCache = new AppDatabase(app, accountId);

        startFreshMemoryState2();
    }

    /**
     * Writes one long column on this account's rows; if no row has this data_account, the update
     * changes nothing.
     */
    public void updateAccountLong(String key, long value) {
        ContentValues cv = new ContentValues();
        cv.put(key, value);

        app.getContentResolver().update(VeltedorProvider.AccountsContract.accountsUri, cv,
            "data_account = ?", new String[]{accountId});
    }

    public Account getAccount() {
        return account;
    }

    /**
     * String counterpart of updateAccountLong, using the same data_account filter.
     */
    public void updateAccountString(String key, String value) {
        ContentValues cv = new ContentValues();
        cv.put(key, value);

        app.getContentResolver().update(VeltedorProvider.AccountsContract.accountsUri, cv,
            "data_account = ?", new String[]{accountId});
    }

    public AppComponent getAppComponent() {
        return appComponent;
    }

    public void updateLastActivityTime() {
        // Stores seconds, not milliseconds: integer division truncates, so 12,345,678 ms becomes
        // 12,345.
        updateAccountLong("last_my_activity_time", (System.currentTimeMillis() / 1000));
    }

    public String getAccountId() {
        return accountId;
    }

    public KeyValueStore getUserStorage() {
        return userStorage;
    }

    public AppDatabase getMemoryCache() {
        return memoryCache;
    }

    public ContactStore getLabelCache() {
        return labelCache;
    }

    public ConversationActions getConversationRepo() {
        return conversationRepo;
    }

    public ConversationStore getProfileStorage() {
        return profileStorage;
    }

    public String getCookie() {
        return cookie;
    }

    public StreamProcessor getOutbox() {
        return outbox;
    }

    public FileDownloader getEventDispatcher() {
        return eventDispatcher;
    }

    public String getEmail() {
        return email;
    }

    public EventsHelper getEventsHelper() {
        return eventsHelper;
    }

    public AppSettings getSettingsStore() {
        return settingsStore;
    }

    public FileUploadManager getSyncState() {
        return syncState;
    }

    public AttachmentStore getConversationStorage() {
        return conversationStorage;
    }

    public HookManager getContactStorage() {
        return contactStorage;
    }

    public int getAccountIndex() {
        return accountIndex;
    }

    public MessageCache getUploadStorage() {
        return uploadStorage;
    }

    public LabelManager getMessageStorage() {
        return messageStorage;
    }

    public PresenceCache getPollService() {
        return pollService;
    }

    /**
     * Returns the field named preferences, which AccountSessionInjector.injectPreferences fills
     * with a MessageActionService.
     */
    public MessageActionService getMessageActionService() {
        return preferences;
    }
}
