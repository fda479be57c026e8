/*
 * Application object that builds the dependency graph in attachBaseContext. In onCreate it runs
 * lifecycle initializers, rebuilds one AccountSession per stored sync account from the accounts
 * content provider, and starts three background HandlerThreads. Other code queues work through the
 * post methods, which retry on the main looper every 100 ms until the target handler exists. The
 * static accounts list is the shared state: addAccount and removeAccount keep it aligned with
 * provider rows and sync accounts. The selected-account id in the preferences store decides
 * getCurrentAccount and updateActiveState, and when isTestBuild returns true both setup methods
 * stop early.
 */
package io.veltedor.android;

import android.accounts.Account;
import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.text.TextUtils;

import analytics.Analytics;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;

import app.di2.ApplicationGraph;

import app.download.HttpClient;

import app.files.ConversationUtils;


import app.injection2.InjectorProvider;

import io.veltedor.android.activity.VeltedorActivity;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.provider.VeltedorProvider;
import io.veltedor.android.sync.SyncAccountManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.core.LifecycleInitializer;

import app.logging.Log2;

import app.main.EventBus;
import app.main.PlayServicesChecker;

import app.prefs.SharedPrefsStorage;

import setup.AppSetup;

import startup.ComponentFactory;

import app.text.FontManager;

public class VeltedorApplication extends Application implements
    InjectorProvider,
    app.injection.InjectorProvider {

    /**
     * Assigned through VeltedorApplicationAccessor and returned unchanged by injector().
     */
    DispatchingAndroidInjector<Object> androidInjector;

    /**
     * Preferences store, assigned through VeltedorApplicationAccessor. onCreate reads it in
     * reportAccountsCount and checkUpgrade2, so it has to be set before then.
     */
    SharedPrefsStorage component;

    /**
     * Built in attachBaseContext, which runs before onCreate, so onCreate can read its lifecycle
     * initializers.
     */
    public static ApplicationGraph graph;

    /**
     * Also serves as the retry timer for the post methods while a background handler is still
     * null.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each background handler is created on its own thread in onLooperPrepared, so it stays null
     * for a short time after start().
     */
    private Handler backgroundHandler;
    private Handler requestHandler;
    private Handler uploadHandler;

    /**
     * Static, and created in onCreate as a CopyOnWriteArrayList, so the loops here iterate a
     * snapshot while sessions are added or removed. The list size at creation time becomes each
     * new session's index.
     */
    private static List<AccountSession> accounts;

    private HttpClient syncManager;


    private String pendingLink;

    private boolean syncEnabled = false;
    private boolean notificationsEnabled = true;
    private boolean anyAccountConnected = false;
    private SyncAccountManager accountManager;
    private boolean uiActive;
    /** The conversation shown on screen, null when none is open. */
    private String openConversationId;

    @Override
    public void onCreate() {
        super.onCreate();

        // Test builds stop here, leaving the accounts list, the managers and the handlers unset.
        if (isTestBuild()) {
            return;
        }

        // Initializers from the graph run before any other setup in onCreate.
        for (LifecycleInitializer initializer : graph.lifecycleInitializers()) {
            initializer.initialize();
        }

        Log2.d("onCreate() remote build");

        AppSetup.init(this);

        accountManager = new SyncAccountManager(this);
        accounts = new CopyOnWriteArrayList<>();

        Analytics.init(this);

        FontManager.init(this);

        EventBus.init(this);
        PlayServicesChecker.init(this);

        syncManager = new HttpClient(this);

        // Read all existing accounts
        List<Account> accountList = accountManager.getExistingSyncAccounts2();

        // For each sync account, the row whose email matches supplies data_account, cookie, ticket
        // and unread_count; only the first row is read. If any of the three strings is empty, or
        // stays null because there is no row or no email, the system account is deleted. Otherwise
        // a session is built with the current list size as its index, so broken accounts leave no
        // gaps: the third kept account gets 2.
        for (Account account : accountList) {
            String email = account.name;

            String dataAccount = null;
            String cookie = null;
            String ticket = null;
            int unreadCount = 0;
            if (!TextUtils.isEmpty(email)) {
                String[] cols = new String[] { "data_account", "cookie", "ticket", "unread_count" };
                String[] args = new String[] { email };

                // The column order in cols fixes the indexes read below: 0 to 2 as strings, and 3
                // as an int.
                Cursor c = getContentResolver().query(VeltedorProvider.AccountsContract.accountsUri, cols, "email = ?", args, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        dataAccount = c.getString(0);
                        cookie = c.getString(1);
                        ticket = c.getString(2);
                        unreadCount = c.getInt(3);
                    }
                    c.close();
                }
            }

            if (TextUtils.isEmpty(dataAccount) || TextUtils.isEmpty(cookie) || TextUtils.isEmpty(ticket)) {
                // broken account
                accountManager.deleteAccount(account);
            } else {
                AccountSession session = new AccountSession(account, this, accounts.size(), dataAccount, email, cookie, ticket);
                session.startFreshMemoryState2();

                session.setSyncCount(unreadCount);

                accounts.add(session);
            }
        }

        // Both run after the list is filled, so the reported count and any event-horizon reset see
        // the restored sessions.
        reportAccountsCount();
        checkUpgrade2();

        // Joins the emails with a trailing comma separator for the log line; the time values are
        // passed in seconds.
        StringBuilder emails = new StringBuilder();
        for (AccountSession session : accounts) {
            emails.append(session.getEmail()).append(", ");
        }

        Log2.d("onCreate(): emails: %s; %s : %s",
                emails.toString(),
                ConversationUtils.formatDate(this, System.currentTimeMillis() / 1000),
                ConversationUtils.formatTime(this, System.currentTimeMillis() / 1000));

        // Handler
        HandlerThread bgHandlerThread = new HandlerThread("BgHandler", Process.THREAD_PRIORITY_BACKGROUND) {
            // Runs on the new thread once its looper exists, so the handler is bound to that
            // thread.
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                backgroundHandler = new Handler(getLooper());

                // mark network traffic triggered by backgroundHandler
                backgroundHandler.post(() -> setTrafficStatsTag());
            }

            private static void setTrafficStatsTag() {
                TrafficStats.setThreadStatsTag(1);
            }
        };

        bgHandlerThread.start();

        // Request handler
        HandlerThread rqHandlerThread = new HandlerThread("RequestHandler", Process.THREAD_PRIORITY_BACKGROUND) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                requestHandler = new Handler(getLooper());
            }
        };

        rqHandlerThread.start();

        // upload handler
        HandlerThread uploadHandlerThread = new HandlerThread("uploadHandler", Process.THREAD_PRIORITY_BACKGROUND) {
            @Override
            protected void onLooperPrepared() {
                super.onLooperPrepared();
                uploadHandler = new Handler(getLooper());
            }
        };

        uploadHandlerThread.start();

        Log2.d("onCreate() end");
    }

    /**
     * If requestHandler does not exist yet, the Runnable is offered again from the main looper
     * after 100 ms. This repeats until the handler exists, so the Runnable is not dropped.
     */
    public void postRequest(Runnable rq) {
        if (requestHandler != null) {
            requestHandler.post(rq);
        } else {
            mainHandler.postDelayed(() -> postRequestRetry(rq), 100);
        }
    }

    public void postBackground(Runnable rq) {
        if (backgroundHandler != null) {
            backgroundHandler.post(rq);
        } else {
            mainHandler.postDelayed(() -> postBackgroundRetry(rq), 100);
        }
    }

    private void postRequestRetry(Runnable rq) {
        postRequest(rq);
    }

    private void postBackgroundRetry(Runnable rq) {
        postBackground(rq);
    }

    /**
     * The delay only starts once backgroundHandler exists, so the total wait is the given delay
     * plus every 100 ms retry before it.
     */
    public void postBackgroundDelayed(Runnable rq, long delayed) {
        if (backgroundHandler != null) {
            backgroundHandler.postDelayed(rq, delayed);
        } else {
            mainHandler.postDelayed(() -> postBackgroundDelayedRetry(rq, delayed), 100);
        }
    }

    private void postBackgroundDelayedRetry(Runnable rq, long delayed) {
        postBackgroundDelayed(rq, delayed);
    }

    /**
     * Uses the same retry scheme as postRequest, aimed at the upload thread.
     */
    public void postUpload(Runnable rq) {
        if (uploadHandler != null) {
            uploadHandler.post(rq);
        } else {
            mainHandler.postDelayed(() -> postUploadRetry(rq), 100);
        }
    }

    private void postUploadRetry(Runnable rq) {
        postUpload(rq);
    }

    /**
     * The main handler is created together with the object, so no retry is needed.
     */
    public void postMain(Runnable rq) {
        mainHandler.post(rq);
    }

    /**
     * true starts a poll on every session; false has every session schedule its poll timer
     * instead.
     */
    public void setUiActive(boolean value) {
        Log2.d("setUiActive(): %s", value);

        this.uiActive = value;

        for (AccountSession account : accounts) {
            if (value) {
                account.startPoll2();
            } else {
                account.schedulePollTimer();
            }
        }
    }

    public void postMainDelayed(Runnable rq, long millis) {
        mainHandler.postDelayed(rq, millis);
    }

    /**
     * EventBus is notified on every call, even when the value does not change.
     */
    public void setSyncEnabled(boolean b) {
        this.syncEnabled = b;
        EventBus.getInstance().onSyncEnabledChanged();
    }

    /**
     * Runs onUpgrade2 at most once per upgrade. For example, a stored 9500 is below 9617, so
     * onUpgrade2(9500, 9617) runs and 9617 is saved, and the next start skips the upgrade.
     */
    private void checkUpgrade2() {
        Log2.d("checkUpgrade()");

        // 9617 is the current version code
        int lastVersion = component.getLastAppVersion();
        if (9617 > lastVersion) {
            onUpgrade2(lastVersion, 9617);
            component.setLastAppVersion(9617);
        }
    }

    private void onUpgrade2(int lastVersion, int currentVersion) {
        Log2.d("onUpgrade() lastVersion: %d, currentVersion: %d", lastVersion, currentVersion);
        // Only a previous version below 9600 resets event horizons. From 9610, the version is
        // still saved but nothing is reset.
        if (lastVersion < 9600) {
            resetEventHorizons();
        }
    }

    private void reportAccountsCount() {
        // Seconds since the epoch; 7 * 24 * 3600 is 604800 s, one week. With a last report at
        // 1000000, the event fires once now passes 1604800, and now is stored as the new mark.
        long now = System.currentTimeMillis() / 1000;
        if (now - 7 * 24 * 3600 > component.getLong("io.veltedor.android.storage.PS.KEY_LAST_ACCOUNTS_REPORT")) {
            Analytics.trackEvent("Multiple accounts", "number of accounts", String.valueOf(accounts.size()));
            component.setLong("io.veltedor.android.storage.PS.KEY_LAST_ACCOUNTS_REPORT", now);
        }
    }

    /**
     * Each session drops its memory state and has its stored event_horizon set to 0.
     */
    private void resetEventHorizons() {
        if (hasAccounts()) {
            for (AccountSession account : accounts) {
                account.resetMemoryState();
                account.updateAccountLong("event_horizon", 0);
            }
        }
    }

    public void connectionRestored2() {
        Log2.d("connectionRestored()");
        for (AccountSession account : accounts) {
            long lastGcmEventHorizon = account.getAccountLong("gcm_event_horizon");
            long eventHorizon = account.getAccountLong("event_horizon");
            // A poll is started only when the recorded gcm horizon is ahead of the stored one.
            // forceSync2 still runs for every account.
            if (lastGcmEventHorizon > eventHorizon) {
                Log2.d("%s: lastGcmEventHorizon: %d, eventHorizon: %d", account.getEmail(), lastGcmEventHorizon, eventHorizon);
                account.startPoll2();
            }
            account.getEventsHelper().forceSync2();
        }
    }

    /**
     * Sync is enabled first. An unknown data account gets a provider row, a new system sync
     * account and a session appended at the current list size. A known one gets its row updated by
     * data_account and its email, cookie and ticket replaced in memory. Either way it becomes the
     * selected account, and active state is recomputed.
     */
    public AccountSession addAccount(String dataAccount, String email, String cookie, String ticket) {
        setSyncEnabled(true);

        ContentValues values = new ContentValues();
        values.put("data_account", dataAccount);
        values.put("email", email);
        values.put("cookie", cookie);
        values.put("ticket", ticket);
        // event_horizon starts at 0 and last_my_activity_time at now in seconds; on an existing
        // row these values also overwrite the stored ones.
        values.put("event_horizon", 0);
        values.put("last_my_activity_time", System.currentTimeMillis() / 1000);

        AccountSession session = findAccountByDataAccount(dataAccount);
        if (session == null) {
            try {
                getContentResolver().insert(VeltedorProvider.AccountsContract.accountsUri, values);
            } catch (SQLiteConstraintException ex) {
                getContentResolver().update(VeltedorProvider.AccountsContract.accountsUri, values, "email = ?", new String[]{ email });
            }

            session = new AccountSession(accountManager.createAccount(email), this, accounts.size(), dataAccount, email, cookie, ticket);
            session.startFreshMemoryState2();

            accounts.add(session);
        } else {
            getContentResolver().update(VeltedorProvider.AccountsContract.accountsUri, values, "data_account = ?", new String[] { dataAccount });
            session.setEmail(email);
            session.setCookie(cookie);
            session.setTicket(ticket);
        }

        component.setString("io.veltedor.android.storage.PS.KEY_LAST_SELECTED_ACCOUNT", dataAccount);

        updateActiveState();

        return session;
    }

    /**
     * True when some account other than the selected one has a sync count above 0; for example, a
     * selected A with 5 and a B with 0 gives false. The finally block fires
     * onAnyAccountConnectedChanged only when the value changed, including after the early return.
     */
    public void updateActiveState() {
        boolean prevAnyAccountConnected = anyAccountConnected;

        try {
            for (AccountSession account : accounts) {
                String selectedAccount = component.getStringValue("io.veltedor.android.storage.PS.KEY_LAST_SELECTED_ACCOUNT");
                if (account.getAccountId().equals(selectedAccount)) {
                    continue;
                }

                if (account.getSyncCount() > 0) {
                    anyAccountConnected = true;
                    return;
                }
            }

            anyAccountConnected = false;
        } finally {
            if (prevAnyAccountConnected != anyAccountConnected) {
                EventBus.getInstance().onAnyAccountConnectedChanged();
            }
        }
    }

    /**
     * If the current account's profile storage resolves the dialog id, the conversation intent is
     * opened for dataAccount. Otherwise VeltedorActivity starts with the contact email as a
     * one-item list and FLAG_ACTIVITY_CLEAR_TOP.
     */
    public void openConversation2(Activity activity, String dataAccount, AccountView accountView) {
        Log2.d("openConversation(): %s, dialogId: %s", accountView.getEmail(), accountView.getDialogId());

        ConversationInfo conversationInfo = null;
        if (!TextUtils.isEmpty(accountView.getDialogId())) {
            conversationInfo = getCurrentAccount().getProfileStorage().findConversation(accountView.getDialogId());
        }

        if (conversationInfo != null) {
            Intent intent = ConversationUtils.createConversationIntent(activity, dataAccount, conversationInfo.getConversationId());
            activity.startActivity(intent);
        } else {
            Intent intent = new Intent(activity, VeltedorActivity.class);
            intent.putStringArrayListExtra("io.veltedor.android.activity.VeltedorActivity.EXTRA_CONTACT_EMAILS", new ArrayList<>(Collections.singletonList(accountView.getEmail())));

            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        }
    }

    /**
     * The provider row is deleted even when no session matches. A matching session is signed out,
     * its system account is deleted, and it is dropped from the list.
     */
    public void removeAccount(String dataAccount) {
        AccountSession session = findAccountByDataAccount(dataAccount);

        // Remove from provider table
        getContentResolver().delete(VeltedorProvider.AccountsContract.accountsUri, "data_account = ?", new String[] { dataAccount });

        // Update data structures
        if (session != null) {
            session.signOut2();

            // Clean up account associated data
            accountManager.deleteAccount(session.getAccount());

            accounts.remove(session);
        }
    }

    public boolean isSyncEnabled() {
        return syncEnabled;
    }

    public HttpClient getSyncManager() {
        return syncManager;
    }

    public String getPendingLink() {
        return pendingLink;
    }

    public void setPendingLink(String pendingLink) {
        this.pendingLink = pendingLink;
    }

    /**
     * Matches on getEmail(). Returns null for an empty email, an empty or null list, or no
     * match.
     */
    public AccountSession findAccountByEmail(String email) {
        if (accounts != null && accounts.size() > 0) {
            if (!TextUtils.isEmpty(email)) {
                for (AccountSession account : accounts) {
                    if (account.getEmail().equals(email)) {
                        return account;
                    }
                }
            }
        }

        return null;
    }

    /**
     * Works like findAccountByEmail but matches getAccountId(); it returns null for empty input,
     * an empty or null list, or no match.
     */
    public AccountSession findAccountByDataAccount(String dataAccount) {
        if (accounts != null && accounts.size() > 0) {
            if (!TextUtils.isEmpty(dataAccount)) {
                for (AccountSession account : accounts) {
                    if (account.getAccountId().equals(dataAccount)) {
                        return account;
                    }
                }
            }
        }

        return null;
    }

    public void setNotificationsEnabled(boolean notificationsEnabled) {
        this.notificationsEnabled = notificationsEnabled;
        EventBus.getInstance().onNotificationsEnabledChanged();
    }

    public boolean isNotificationsEnabled() {
        return notificationsEnabled;
    }

    public void setOpenConversationId(String conversationId) {
        this.openConversationId = conversationId;
    }

    public boolean isUiActive() {
        return uiActive;
    }

    public boolean isAnyAccountConnected() {
        return anyAccountConnected;
    }

    /**
     * Reads the static list, which is only created in onCreate.
     */
    public static boolean hasAccounts() {
        return accounts.size() > 0;
    }

    /**
     * Returns the live shared list itself, not a copy.
     */
    public List<AccountSession> getAccounts() {
        return accounts;
    }

    /**
     * Returns the session whose id matches the stored selection. If the selection is empty or
     * matches nothing, for example after that account was removed, the first session is chosen and
     * its id is saved as the new selection. Returns null only when the list is null or empty.
     */
    public AccountSession getCurrentAccount() {
        AccountSession session = null;
        if (accounts != null && accounts.size() > 0) {
            String selectedAccount = component.getStringValue("io.veltedor.android.storage.PS.KEY_LAST_SELECTED_ACCOUNT");
            if (!TextUtils.isEmpty(selectedAccount)) {
                for (AccountSession s : accounts) {
                    if (s.getAccountId().equals(selectedAccount)) {
                        return s;
                    }
                }
            }
            session = accounts.get(0);
            component.setString("io.veltedor.android.storage.PS.KEY_LAST_SELECTED_ACCOUNT", session.getAccountId());
        }
        return session;
    }

    //
    // Injectors
    //

    @Override
    public AndroidInjector<Object> injector() {
        return androidInjector;
    }

    /**
     * Runs before onCreate: builds the graph from ComponentFactory for this application and calls
     * graph.inject(this), and onCreate later reads graph.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        if (isTestBuild()) {
            return;
        }

        graph = ComponentFactory.builderSupplier.get()
            .application(this)
            .build();
        graph.inject(this);
    }

    /**
     * Searches the list by account id and returns null when no session matches.
     */
    @Override
    public AndroidInjector<Object> injectorFor(String dataAccount) {
        for (AccountSession account : accounts) {
            if (account.getAccountId().equals(dataAccount)) {
                return account.injector();
            }
        }
        return null;
    }

    /**
     * Always false here; a subclass that returns true makes attachBaseContext and onCreate skip
     * all setup.
     */
    public boolean isTestBuild() {
        return false;
    }

}
