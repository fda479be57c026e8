/*
 * Sends account, registration and conversation requests to the server and reports each outcome
 * through EventBus callbacks or a ConversationListener. Most public methods only check their
 * arguments and hand a lambda to app.postRequest; the lambda runs a private static do-method that
 * builds a request, attaches the session's cookie and ticket through addSessionParams, executes it
 * with httpHelper, merges a 200 reply into local data through parseSyncResponse and turns any
 * other outcome into display text through getErrorMessage. changeName, fetchSuggestion and
 * lookupAccountIds instead run on the caller's thread and return a value. The session field is the
 * shared state: handleLoginResponse replaces it after a login, and every session-based request
 * reads it when its job runs. Conversation creation and dialog lookup send client events through
 * the session's EventsHelper, find the reply item by client request id, and hand the result to the
 * listener through app.postMain.
 */
package app.chat;

import io.veltedor.android.R;

import android.text.TextUtils;

import kotlin.jvm.internal.Intrinsics;

import veltedor.data.event.Contact_GetDialog;
import veltedor.data.event.Contact_LookupByEmail;
import veltedor.data.event.Conv_Create;
import veltedor.data.event.Conv_Fork;
import veltedor.data.event.Conv_SetType;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.storage.KeyValueStore;
import io.veltedor.android.sync.EventsHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import api.request.AddVeltedorAddressRequest;
import api.request.ApiRequest;
import api.request.AutojoinConversationRequest;
import api.request.BusinessSyncRequest;
import api.request.ConfigurePasswordRequest;
import api.request.ConfirmAccountV2Request;
import api.request.ConfigureAccountRequest;
import api.request.ConfirmAccountRequest;
import api.request.ConfirmPasswordRequest;
import api.request.DeleteAvatarRequest;
import api.request.DiscloseAllRequest;
import api.request.DiscloseRequest;
import api.request.GoogleAuthRequest;
import api.request.LeaveConversationRequest;
import api.request.LoginRequest;
import api.request.LogoutRequest;
import api.request.PrepareRegistrationRequest;
import api.request.RefreshSessionRequest;
import api.request.RegisterRequest;
import api.request.RegisterV2Request;
import api.request.RemoveFromConversationRequest;
import api.request.ResetPasswordRequest;
import api.request.ShowActivityRequest;
import api.request.StoreConversationRequest;
import api.request.SuggestVeltedorAddressRequest;
import api.request.SyncContactsRequest;

import app.db.tables.ConversationTable;
import app.download.HttpClient;
import app.download.HttpResponse;
import request.ClientRequest;
import app.files.StreamProcessor;
import app.logging.Logger;
import app.main.EventBus;
import app.prefs.SharedPrefsStorage;
import app.text.ErrorTextLookup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

/**
 * One instance serves one account session at a time; a successful login handled here rebinds the
 * instance to the account it creates.
 */
public final class RequestHandler {
    private final VeltedorApplication app;
    /**
     * Null until the constructor or handleLoginResponse sets it. addSessionParams,
     * parseSyncResponse, notifyEvents and the event-based methods dereference it, so it must be
     * non-null before they run. handleLoginResponse stores whatever app.addAccount returns, null
     * included.
     */
    private AccountSession session = null;
    private final Logger logger = new Logger(RequestHandler.class.getSimpleName());
    /**
     * Taken from app.getSyncManager() once. Its execute may return null, and every caller treats
     * null the same as a non-200 answer.
     */
    private final HttpClient httpHelper;
    /**
     * Used only to remember the sign-in name after a Google sign-in, an email confirmation, a
     * completed registration or a sign-up.
     */
    private final SharedPrefsStorage preferences;

    /**
     * session may be null, for a handler created before any login; app and ps are required and a
     * null one is rejected with an exception.
     */
    public RequestHandler(AccountSession session, VeltedorApplication app, SharedPrefsStorage ps) {
        super();

        Intrinsics.checkNotNullParameter(app, "veltedorApp");
        Intrinsics.checkNotNullParameter(ps, "ps");

        this.session = session;
        this.app = app;
        this.preferences = ps;
        this.httpHelper = app.getSyncManager();
    }

    /**
     * Receives the outcome of createConversation, findDialog and findDialogByEmail. On success
     * conversationInfo is non-null and error is null; on failure conversationInfo is null, error
     * holds display text and conversationId may be empty.
     */
    public interface ConversationListener {

        void onConversation(String conversationId, ConversationInfo conversationInfo, String error);

    }

    /**
     * Runs synchronously, unlike most methods here. On 200 the response body goes to the label
     * cache and onNameChanged gets null; otherwise both the event and the return value carry the
     * resolved error text, so a null return means success.
     */
    public final String changeName(String name) {
        Intrinsics.checkNotNullParameter(name, "name");

        AddVeltedorAddressRequest request = new AddVeltedorAddressRequest(name);
        addSessionParams(request);
        HttpResponse response = httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            // The label cache is updated before onNameChanged fires, so handlers of that event
            // already see the new data.
            notifyEvents(response);
            EventBus.getInstance().onNameChanged(null);
            return null;
        }

        EventBus.getInstance().onNameChanged(getErrorMessage(response, R.string.error_veltedor_address));
        return getErrorMessage(response, R.string.error_veltedor_address);
    }

    public final void signOut() {
        // The lambdas capture this handler, not its session, so each job uses whatever session the
        // field holds when the job runs.
        final RequestHandler handler = this;

        app.postRequest(() -> doSignOut(handler));
    }

    /**
     * Only email is checked; contactIds, emails and message go into the request unchecked.
     */
    public final void inviteUsers(String email, List<String> contactIds, List<String> emails, String message) {

        Intrinsics.checkNotNullParameter(email, "email");

        final RequestHandler handler = this;

        app.postRequest(() -> doInviteUsers(email, message, contactIds, emails, handler));
    }

    /**
     * sequenceNum travels as its decimal string, so 42 becomes "42". A 200 reply is merged into
     * local data and no event is posted either way.
     */
    public final void updateLastRead(final String conversationId, final long sequenceNum) {
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");

        final RequestHandler handler = this;

        app.postRequest(() -> doUpdateLastRead(conversationId, sequenceNum, handler));
    }

    /**
     * The outcome arrives through onPasswordChanged, with null meaning success.
     */
    public final void changePassword(String oldPsw, String newPsw) {
        Intrinsics.checkNotNullParameter(oldPsw, "oldPsw");
        Intrinsics.checkNotNullParameter(newPsw, "newPsw");

        final RequestHandler handler = this;

        app.postRequest(() -> doChangePassword(oldPsw, newPsw, handler));
    }

    /**
     * Whatever the server answers, doSelectOrganization then queues refreshSession, so every
     * attempt ends with a session refresh.
     */
    public final void syncOrganization(String orgId) {

        Intrinsics.checkNotNullParameter(orgId, "orgId");

        final RequestHandler handler = this;

        app.postRequest(() -> doSelectOrganization(orgId, handler));
    }

    /**
     * The seven values pass by position through doUpdateProfile into ConfigureAccountRequest. A
     * 200 reply is merged; no event is posted for success or failure.
     */
    public final void updateProfile(String accountId, String email, String firstName, boolean showTopics,
            boolean showGuests, boolean showMemberships, boolean blockUnknown) {

        final RequestHandler handler = this;

        app.postRequest(
                () -> doUpdateProfile(accountId, email, firstName, showTopics, showGuests, showMemberships, blockUnknown, handler));
    }

    /**
     * Shared by password sign-in, Google sign-in, email confirmation and registration completion.
     * A caller-supplied cookie is used as given; otherwise the response's Set-Cookie headers
     * supply it. The first profile gives the login email and optional display name. An account is
     * added only when cookie, ticket, login and account id are all non-empty; then the stored
     * firebase token is removed and, when notifyListener is true, onLoggedIn fires. Otherwise
     * onLoginFailed fires, but only when notifyListener is true.
     */
    public final void handleLoginResponse(HttpResponse response, boolean setSignInName, String setCookie, boolean notifyListener) {
        logger.info("handleLoginResponse()");

        String login = null;
        String ticket = null;
        String accountId = null;
        String displayName = null;
        boolean isValid = false;

        if ((response != null) && (response.getStatusCode() == 200)) {
            // Headers are read only when the caller passed no cookie.
            if (TextUtils.isEmpty(setCookie)) {
                List<String> cookies = response.getHeaders().get("Set-Cookie");

                if ((cookies != null) && (cookies.size() > 0)) {
                    // Later headers overwrite earlier ones, so headers "a", "", "b" leave the
                    // cookie as "b".
                    for (String cookie : cookies) {
                        if (!TextUtils.isEmpty(cookie)) {
                            setCookie = cookie;
                        }
                    }
                }
            }

            ticket = response.getString("ticket");
            accountId = response.getString("account_id");
            JSONArray profiles = response.getArrayValue("profiles");
            if (profiles != null) {
                try {
                    // Only the first profile counts. An empty array throws JSONException here,
                    // which is logged and leaves login null, so the login then fails the check
                    // below.
                    JSONObject profile0 = profiles.getJSONObject(0);

                    // A missing email also throws, and displayName is then never read and stays
                    // null.
                    login = profile0.getString("email");

                    // isNull covers both an absent key and a JSON null; either leaves displayName
                    // null.
                    if (!profile0.isNull("display_name")) {
                        displayName = profile0.getString("display_name");
                    }

                    // doSignIn passes false here and the other three callers pass true, so only
                    // password sign-in leaves the saved name untouched.
                    if (setSignInName && (login != null)) {
                        preferences.setSignInName(login);
                    }
                } catch (JSONException e) {
                    logger.error(e);
                }
            }

            // isValid needs only cookie and ticket; login and account id are checked in the next
            // condition.
            isValid = (!TextUtils.isEmpty(setCookie) && !TextUtils.isEmpty(ticket));
        }

        // A 200 without a profile email or an account id therefore still counts as a failed login.
        if (isValid && !TextUtils.isEmpty(setCookie) && !TextUtils.isEmpty(login) && !TextUtils.isEmpty(ticket)
                && !TextUtils.isEmpty(accountId)) {
            AccountSession newSession = app.addAccount(accountId, login, setCookie, ticket);
            session = newSession;
            if (newSession != null) {
                KeyValueStore store = newSession.getUserStorage();
                if (store != null) {
                    // Drops the stored firebase token key for the new account; doChangePassword
                    // removes the same key after a password change.
                    store.remove("veltedor.firebase_token");
                }
            }

            if (notifyListener) {
                EventBus.getInstance().onLoggedIn(displayName);
            }
        } else if (notifyListener) {
            EventBus.getInstance().onLoginFailed(getErrorMessage(response, R.string.error_login));
        }
    }

    /**
     * The outcome arrives as onLoggedIn or onLoginFailed.
     */
    public final void signIn(String email, String password) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(password, "password");

        final RequestHandler handler = this;

        app.postRequest(() -> doSignIn(handler, email, password));
    }

    /**
     * Unlike signIn, the email from the returned profile is saved as the sign-in name.
     */
    public final void signInWithGoogle(String token) {
        Intrinsics.checkNotNullParameter(token, "token");

        final RequestHandler handler = this;

        app.postRequest(() -> doSignInWithGoogle(handler, token));
    }

    /**
     * A valid confirmation reply is handled as a login: the account is added, the sign-in name
     * saved and onLoggedIn fired.
     */
    public final void confirmEmail(String notificationId) {
        Intrinsics.checkNotNullParameter(notificationId, "notificationId");

        final RequestHandler handler = this;

        app.postRequest(() -> doConfirmEmail(handler, notificationId));
    }

    /**
     * Runs synchronously. One Contact_LookupByEmail event per email goes out in a single batch
     * through the session's EventsHelper, and account_id is collected from each reply whose
     * mk_rec_type is "contact". An empty input returns an empty list without touching the session;
     * any other input needs a non-null session. Ids follow reply order and duplicates are kept.
     */
    public final Collection<String> lookupAccountIds(Collection<String> emails) {
        try {
            Intrinsics.checkNotNullParameter(emails, "emails");

            Collection<String> accountIds = new ArrayList();
            if (!emails.isEmpty()) {

                // Presized to the number of emails, since emails is a Collection.
                List<ClientRequest> requests = new ArrayList(CollectionsKt.collectionSizeOrDefault(emails, 10));

                for (String email : emails) {
                    requests.add(new Contact_LookupByEmail(email));
                }
                EventsHelper sender = session.getEventsHelper();
                JSONArray responses = sender.sendEventsAndStore(requests, false);
                if (responses != null) {
                    for (int i = 0, len = responses.length(); i < len; i++) {
                        JSONObject resp = responses.getJSONObject(i);
                        // Replies of other types, or without account_id, are skipped; two emails
                        // where only one matches a contact give a one-element result.
                        if (Intrinsics.areEqual(resp.optString("mk_rec_type"), "contact") && resp.has("account_id")) {
                            String acc = resp.optString("account_id");
                            // Empty ids are left out, so the result holds only non-empty strings.
                            if ((acc != null) && (acc.length() > 0)) {

                                Intrinsics.checkNotNull(acc);
                                accountIds.add(acc);
                            }
                        }
                    }
                }
            }

            return accountIds;
        } catch (JSONException e) {
            // passed on unchecked, callers declare no exceptions
            throw sneakyThrow(e);
        }
    }

    /**
     * On 200 the reply is handled as a login with notifyListener false, so onLoggedIn and
     * onLoginFailed stay silent and only onRegistrationCompleted reports the outcome.
     */
    public final void completeRegistration(String notificationId, String name, String userName, String password) {
        Intrinsics.checkNotNullParameter(notificationId, "notificationId");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(userName, "userName");
        Intrinsics.checkNotNullParameter(password, "password");

        final RequestHandler handler = this;

        app.postRequest(() -> doCompleteRegistration(notificationId, name, userName, password, handler));
    }

    /**
     * forkUrn picks the request: non-null forks that conversation with Conv_Fork, null creates a
     * new one with Conv_Create. Emails are first resolved to account ids, merged with accountIds
     * and de-duplicated. The listener gets the result through app.postMain.
     */
    public final void createConversation(Collection<String> emails, Collection<String> accountIds, Collection<String> teamIds,
            String topic, ConversationListener listener, String forkUrn) {

        Intrinsics.checkNotNullParameter(emails, "emails");
        Intrinsics.checkNotNullParameter(accountIds, "accountIds");
        Intrinsics.checkNotNullParameter(teamIds, "teamIds");
        Intrinsics.checkNotNullParameter(listener, "listener");

        final RequestHandler handler = this;

        app.postRequest(() -> doCreateConversation(forkUrn, handler, emails, accountIds, teamIds, topic, listener));
    }

    /**
     * The reply is discarded; this is also queued after every syncOrganization.
     */
    public final void refreshSession() {
        final RequestHandler handler = this;

        app.postRequest(() -> doRefreshSession(handler));
    }

    /**
     * Sends the email with the sequence number for the conversation; the outcome arrives through
     * onMemberUpdated.
     */
    public final void updateConversationMember(String email, String conversationId, long sequenceNum) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");

        final RequestHandler handler = this;

        app.postRequest(() -> doUpdateConversationMember(conversationId, email, sequenceNum, handler));
    }

    /**
     * Shares onMemberUpdated and the error_update_member default with updateConversationMember.
     */
    public final void removeConversationMember(String email, String conversationId) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");

        final RequestHandler handler = this;

        app.postRequest(() -> doRemoveConversationMember(conversationId, email, handler));
    }

    /**
     * Needs no session: the reset request carries only the email. The outcome arrives through
     * onForgotPasswordSent.
     */
    public final void forgotPassword(String email) {
        Intrinsics.checkNotNullParameter(email, "email");

        final RequestHandler handler = this;

        app.postRequest(() -> doForgotPassword(handler, email));
    }

    /**
     * Finds the dialog with accountId; when the found conversation's list type differs from
     * conversationType, a Conv_SetType event is queued to change it.
     */
    public final void findDialog(String accountId, String conversationType, ConversationListener listener) {
        Intrinsics.checkNotNullParameter(accountId, "accountId");
        Intrinsics.checkNotNullParameter(conversationType, "conversationType");
        Intrinsics.checkNotNullParameter(listener, "listener");

        final RequestHandler handler = this;

        app.postRequest(() -> doFindDialog(accountId, conversationType, handler, listener));
    }

    /**
     * Resolves the email to an account id inside the job, then queues findDialog for the first
     * match. With no match the listener gets an empty id, null info and the
     * error_open_conversation text.
     */
    public final void findDialogByEmail(String email, String conversationType, ConversationListener listener) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(conversationType, "conversationType");
        Intrinsics.checkNotNullParameter(listener, "listener");

        final RequestHandler handler = this;

        app.postRequest(() -> doFindDialogByEmail(handler, email, listener, conversationType));
    }

    /**
     * convKey goes into an AutojoinConversationRequest; the joined conversation's id arrives
     * through onConversationHeader.
     */
    public final void getConversationHeader(String convKey) {
        Intrinsics.checkNotNullParameter(convKey, "convKey");

        final RequestHandler handler = this;

        app.postRequest(() -> doGetConversationHeader(convKey, handler));
    }

    /**
     * On success onConversationLeft carries the conversation id; on failure it carries an empty id
     * after an error event.
     */
    public final void leaveConversation(String conversationId) {
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");

        final RequestHandler handler = this;

        app.postRequest(() -> doAcceptConversationInvite(conversationId, handler));
    }

    /**
     * Runs synchronously. Returns the first suggested name or null and posts the same value to
     * onSuggestion. Error text goes with the event only when there is no suggestion, which
     * includes a 200 with an empty list.
     */
    public final String fetchSuggestion() {

        String suggestion = null;

        SuggestVeltedorAddressRequest request = new SuggestVeltedorAddressRequest();
        addSessionParams(request);
        HttpResponse response = httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            JSONArray suggestions = response.getArray("suggestions");
            if ((suggestions != null) && (suggestions.length() > 0)) {
                try {
                    // A JSONException is logged and leaves suggestion null, which then produces
                    // error text.
                    suggestion = suggestions.getString(0);
                } catch (JSONException e) {
                    logger.error(e);
                }
            }
        }

        String errorText = suggestion == null ? getErrorMessage(response, R.string.error_veltedor_address) : null;

        EventBus.getInstance().onSuggestion(suggestion, errorText);

        return suggestion;
    }

    /**
     * On 200 onVerifyCode carries the notification id, display name and first suggestion;
     * otherwise it carries only the error text.
     */
    public final void verifyCode(String email, String code) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(code, "code");

        final RequestHandler handler = this;

        app.postRequest(() -> doVerifyCode(email, code, handler));
    }

    /**
     * On 200 the email is saved as the sign-in name before onSignUp fires; both outcomes echo the
     * email.
     */
    public final void signUp(String email, String name, String password) {
        Intrinsics.checkNotNullParameter(email, "email");
        Intrinsics.checkNotNullParameter(name, "name");
        Intrinsics.checkNotNullParameter(password, "password");

        final RequestHandler handler = this;

        app.postRequest(() -> doSignUp(email, name, password, handler));
    }

    /**
     * Sends only the email; the outcome arrives through onCheckEmail with the email echoed.
     */
    public final void checkEmail(String email) {
        Intrinsics.checkNotNullParameter(email, "email");

        final RequestHandler handler = this;

        app.postRequest(() -> doCheckEmail(email, handler));
    }

    /**
     * Only accountId is checked; the outcome arrives through onAccountUpdated.
     */
    public final void updateAccount(String accountId, String firstName, String lastName, String mkRecName) {

        Intrinsics.checkNotNullParameter(accountId, "accountId");

        final RequestHandler handler = this;

        app.postRequest(() -> doUpdateAccount(accountId, firstName, lastName, mkRecName, handler));
    }

    /**
     * Sends the new password with the notification id and needs no session; the outcome arrives
     * through onPasswordReset.
     */
    public final void resetPassword(String password, String notificationId) {
        Intrinsics.checkNotNullParameter(password, "password");
        Intrinsics.checkNotNullParameter(notificationId, "notificationId");

        final RequestHandler handler = this;

        app.postRequest(() -> doResetPassword(handler, password, notificationId));
    }

    /**
     * onContactsSearched fires only when the reply holds at least one contact, so an empty search
     * posts no event.
     */
    public final void searchContacts(String searchStr, List<String> ignoreAccountIds) {
        Intrinsics.checkNotNullParameter(searchStr, "searchStr");
        Intrinsics.checkNotNullParameter(ignoreAccountIds, "ignoreAccountIds");

        final RequestHandler handler = this;

        app.postRequest(() -> doSearchContacts(searchStr, ignoreAccountIds, handler));
    }

    /**
     * A 200 reply is merged into local data; nothing is posted for success or failure.
     */
    public final void updateConversationSettings(String conversationId, boolean mute, long muteExpired,
            boolean addUsersDisabled, boolean notifyForAll) {
        Intrinsics.checkNotNullParameter(conversationId, "conversationId");

        final RequestHandler handler = this;

        app.postRequest(
                () -> doUpdateConversationSettings(conversationId, mute, muteExpired, addUsersDisabled, notifyForAll, handler));
    }

    /**
     * The sign-out event and the account removal happen whatever the server answers, including no
     * response. This needs a non-null session. The account goes first: its polling ends before the
     * server ends the session (a refused poll would report the account removed), and the signed-out
     * handlers count the accounts that are left.
     */
    private static final void doSignOut(RequestHandler $handler) {
        Intrinsics.checkNotNullParameter($handler, "this$0");

        LogoutRequest request = new LogoutRequest();
        $handler.addSessionParams(request);
        $handler.app.removeAccount($handler.session.getAccountId());
        HttpResponse response = $handler.httpHelper.execute(request);

        if (response != null) {
            response.getStatusCode();
        }

        EventBus.getInstance().onSignedOut($handler.session.getAccountId());
    }

    /**
     * The login request carries only the credentials, not session params. With setSignInName false
     * the typed email is not saved.
     */
    private static final void doSignIn(RequestHandler $handler, final String email, final String password) {
        Intrinsics.checkNotNullParameter($handler, "this$0");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(password, "$password");

        $handler.logger.info("doSignIn()");

        LoginRequest request = new LoginRequest(email, password);
        HttpResponse response = $handler.httpHelper.execute(request);

        $handler.handleLoginResponse(response, false, null, true);
    }

    /**
     * The saved sign-in name comes from the returned profile, not from anything the caller typed.
     */
    private static final void doSignInWithGoogle(RequestHandler $handler, final String accessToken) {

        $handler.logger.info("doSignInWithGoogle()");

        GoogleAuthRequest request = new GoogleAuthRequest(accessToken);
        HttpResponse response = $handler.httpHelper.execute(request);

        $handler.handleLoginResponse(response, true, null, true);
    }

    private static final void doInviteUsers(final String email, String message, final List contactIds,
            final List emails, RequestHandler $handler) {

        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        StoreConversationRequest request = new StoreConversationRequest(email, message, contactIds, emails);

        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        // The reply is merged before onInvitesSent(null) fires, so the event's handlers see the
        // stored changes.
        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
            EventBus.getInstance().onInvitesSent(null);
        } else {
            EventBus.getInstance().onInvitesSent($handler.getErrorMessage(response, R.string.error_invite_users));
        }
    }

    private static final void doChangePassword(String oldPsw, String newPsw, RequestHandler $handler) {
        ConfigurePasswordRequest request = new ConfigurePasswordRequest(oldPsw, newPsw);
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        // The firebase token is removed only after a successful change, and only after
        // onPasswordChanged has fired.
        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
            EventBus.getInstance().onPasswordChanged(null);

            AccountSession currentSession = $handler.session;
            if (currentSession != null) {
                KeyValueStore store = currentSession.getUserStorage();
                if (store != null) {
                    store.remove("veltedor.firebase_token");
                }
            }
        } else {
            EventBus.getInstance().onPasswordChanged($handler.getErrorMessage(response, R.string.error_change_password));
        }
    }

    private static final void doSelectOrganization(String orgId, RequestHandler $handler) {
        BusinessSyncRequest request = new BusinessSyncRequest(orgId);
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
            EventBus.getInstance().onOrganizationSelected(orgId);
        }

        // refreshSession queues a further job through app.postRequest instead of refreshing
        // inline, and it is queued whether or not the sync succeeded.
        $handler.refreshSession();
    }

    /**
     * conversationId is never null here because doCreateConversation maps a null id to "", which
     * this non-null check depends on.
     */
    private static final void notifyConversationCreated(ConversationListener $listener, String $conversationId,
            ConversationInfo $conv, String $errorText) {
        Intrinsics.checkNotNullParameter($listener, "$listener");
        Intrinsics.checkNotNullParameter($conversationId, "$finalConversationId");

        $listener.onConversation($conversationId, $conv, $errorText);
    }

    /**
     * The conversationId parameter carries the forkUrn. One event is sent on its own, the reply is
     * parsed into local data, the item whose client_req_id matches this event is picked, and on
     * status 200 its identifier.conversation_id is looked up among the parsed conversation
     * records.
     */
    private static final void doCreateConversation(String conversationId, RequestHandler $handler, Collection emails,
            Collection accountIds, Collection teamIds, String topic, ConversationListener $listener) {
        Intrinsics.checkNotNullParameter($handler, "this$0");
        Intrinsics.checkNotNullParameter(emails, "$emails");
        Intrinsics.checkNotNullParameter(accountIds, "$accountIds");
        Intrinsics.checkNotNullParameter(teamIds, "$teamIds");
        Intrinsics.checkNotNullParameter($listener, "$listener");

        ClientRequest request;
        if (conversationId != null) {
            // lookupAccountIds runs here, sending its own batch before this event goes out. For
            // example, emails resolving to X plus accountIds X and Y give X, Y after distinct.
            request = new Conv_Fork(conversationId,
                    CollectionsKt.distinct(CollectionsKt.plus($handler.lookupAccountIds(emails), (Iterable<String>) accountIds)),
                    CollectionsKt.toList((Iterable<String>) teamIds), null, topic);
        } else {
            request = new Conv_Create(null, CollectionsKt.distinct(CollectionsKt.plus($handler.lookupAccountIds(emails), (Iterable<String>) accountIds)),
                    CollectionsKt.toList((Iterable<String>) teamIds), null, null, null, null, null, topic,
                    null);
        }

        // Starts empty so the listener never receives a null id.
        String convId = "";

        ConversationInfo conv = null;

        String errorMessage = null;

        JSONObject response_event = null;

        // Needs a non-null session.
        HttpResponse response = $handler.session.getEventsHelper().sendEvents(CollectionsKt.listOf(request));

        if ((response != null) && (response.getStatusCode() == 200)) {
            StreamProcessor.StreamResult result = $handler.parseSyncResponse(response);

            List<JSONObject> list = result != null ? result.requests : null;

            if (list != null) {
                Iterator iterator = list.iterator();

                // Linear search for this event's reply; when no item matches, response_event stays
                // null and the error falls back to the default text.
                while (true) {
                    if (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        JSONObject item = (JSONObject) candidate;
                        if (Intrinsics.areEqual(item.optString("client_req_id"), request.getClientReqId())) {
                            response_event = (JSONObject) candidate;
                            break;
                        }
                        continue;
                    }

                    response_event = null;
                    break;
                }
            }

            // The -1 default makes a missing status_code a failure.
            if ((response_event != null) && (response_event.optInt("status_code", -1) == 200)) {
                JSONObject identity = response_event.optJSONObject("identifier");

                convId = (identity != null) ? identity.optString("conversation_id") : null;
                convId = (convId != null) ? convId : "";
                // A 200 item is not enough: success also needs the conversation among the records
                // parsed from this same response.
                if ((result != null) && (result.getConversations() != null)) {
                    for (ConversationTable record : result.getConversations()) {
                        if (Intrinsics.areEqual(record.conversationId, convId)) {
                            conv = new ConversationInfo(record);
                            break;
                        }
                    }
                }
            }
        }

        // Every failure path ends here; a null reply item yields the error_open_conversation
        // default.
        if (conv == null) {
            errorMessage = $handler.errorMessageFromJson(response_event, R.string.error_open_conversation);
        }

        final String finalConversationId = convId;
        final ConversationInfo finalConv = conv;
        final String finalErrorText = errorMessage;

        // The listener is called through app.postMain on success and failure alike.
        $handler.app.postMain(() -> notifyConversationCreated($listener, finalConversationId, finalConv, finalErrorText));
    }

    /**
     * Same precedence as getErrorMessage, but reads error_id and error_message from a reply item;
     * a null item gives the default text.
     */
    private String errorMessageFromJson(JSONObject respEvent, int defaultErrorStringId) {
        String errorId = respEvent != null ? respEvent.optString("error_id") : null;
        String errorMessage = respEvent != null ? respEvent.optString("error_message") : null;

        return resolveErrorMessage(errorId, errorMessage, defaultErrorStringId);
    }

    /**
     * A null response goes straight to the default string.
     */
    private String getErrorMessage(HttpResponse response, int defaultErrorStringId) {
        String errorId = response != null ? response.getString("error_id") : null;
        String errorMessage = response != null ? response.getString("error_message") : null;

        return resolveErrorMessage(errorId, errorMessage, defaultErrorStringId);
    }

    /**
     * Precedence: localized text for a non-empty error_id from the error_messages resource, then a
     * non-empty server error_message, then the default string. For example, an error_id the lookup
     * returns null for, together with error_message "Quota", yields "Quota"; both empty yields the
     * default. None of the three branches returns null.
     */
    private String resolveErrorMessage(String errorId, String errorMessage, int defaultErrorStringId) {
        if ((errorId != null) && (errorId.length() != 0)) {
            // A new ErrorTextLookup is built per call and looks errorId up in the error_messages
            // resource text.
            String message = (new ErrorTextLookup(this.app)).extractJsonValue(this.app.getText(R.string.error_messages), errorId);

            if (message != null) {
                return message;
            }
        }

        if ((errorMessage != null) && (errorMessage.length() != 0)) {
            return errorMessage;
        }

        String fallback = app.getString(defaultErrorStringId);
        Intrinsics.checkNotNullExpressionValue(fallback, "getString(...)");
        return fallback;
    }

    /**
     * Parameter names differ from updateProfile's, but positions match one to one. A failure is
     * silent, with no event and no error text.
     */
    private static final void doUpdateProfile(String accountId, String displayName, String fullName, boolean statusVisible,
            boolean allowUserInvites, boolean allowChatImport, boolean assistantEnabled, RequestHandler $handler) {

        ConfigureAccountRequest request = new ConfigureAccountRequest(accountId, displayName, fullName, statusVisible, allowUserInvites,
                allowChatImport, assistantEnabled);
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
        }
    }

    /**
     * Sends the position up to which the conversation counts as read; only a 200 reply is merged.
     */
    private static final void doUpdateLastRead(final String conversationId, final long sequenceNum, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(conversationId, "$conversationId");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        DiscloseAllRequest request = new DiscloseAllRequest(conversationId, String.valueOf(sequenceNum));

        $handler.addSessionParams(request);

        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
        }
    }

    /**
     * Member updates and removals share onMemberUpdated and the error_update_member default, so
     * listeners cannot tell them apart by event.
     */
    private static final void doUpdateConversationMember(final String conversationId, final String email, final long sequenceNum,
            RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(conversationId, "$conversationId");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        DiscloseRequest request = new DiscloseRequest(conversationId, email, sequenceNum);

        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
            EventBus.getInstance().onMemberUpdated(null);
        } else {
            EventBus.getInstance().onMemberUpdated($handler.getErrorMessage(response, R.string.error_update_member));
        }
    }

    private static final void doRemoveConversationMember(final String conversationId, final String email, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(conversationId, "$conversationId");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        // Only email and conversationId identify the member; the first two arguments are passed as
        // null.
        RemoveFromConversationRequest request = new RemoveFromConversationRequest(null, null, email, conversationId);
        $handler.addSessionParams(request);

        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
            EventBus.getInstance().onMemberUpdated(null);
        } else {
            EventBus.getInstance().onMemberUpdated($handler.getErrorMessage(response, R.string.error_update_member));
        }
    }

    /**
     * Successful session replies are merged through the session's outbox. Only the conversation
     * methods use the returned StreamResult, to find reply items and records. Needs a non-null
     * session.
     */
    private StreamProcessor.StreamResult parseSyncResponse(HttpResponse response) {
        return session.getOutbox().parseResponse(response);
    }

    /**
     * Sent without session params. The reply is handled as a login, so a valid one adds the
     * account, saves the sign-in name and fires onLoggedIn.
     */
    private static final void doConfirmEmail(RequestHandler $handler, final String notificationId) {
        Intrinsics.checkNotNullParameter($handler, "this$0");
        Intrinsics.checkNotNullParameter(notificationId, "$notificationId");

        $handler.logger.info("doConfirmEmail()");

        ConfirmAccountRequest request = new ConfirmAccountRequest(notificationId);
        HttpResponse response = $handler.httpHelper.execute(request);

        $handler.handleLoginResponse(response, true, null, true);
    }

    /**
     * Sent without session params, and the reply is not merged.
     */
    private static final void doForgotPassword(RequestHandler $handler, final String email) {
        Intrinsics.checkNotNullParameter($handler, "this$0");
        Intrinsics.checkNotNullParameter(email, "$email");

        $handler.logger.info("doForgotPassword()");

        ResetPasswordRequest request = new ResetPasswordRequest(email);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            EventBus.getInstance().onForgotPasswordSent(null);
        } else {
            EventBus.getInstance().onForgotPasswordSent($handler.getErrorMessage(response, R.string.error_reset_password));
        }
    }

    /**
     * Same role as notifyConversationCreated for dialog lookups; the id is never null because
     * doFindDialog maps null to "".
     */
    private static final void notifyDialogFound(ConversationListener $listener, String $conversationId,
            ConversationInfo $conv, String $errorText) {
        Intrinsics.checkNotNullParameter($listener, "$listener");
        Intrinsics.checkNotNullParameter($conversationId, "$finalConversationId");

        $listener.onConversation($conversationId, $conv, $errorText);
    }

    /**
     * Uses the same request and reply matching as doCreateConversation, with a Contact_GetDialog
     * event. Unlike that method it checks for a null session. After a match, the dialog's list
     * type is brought into line with conversationType.
     */
    private static final void doFindDialog(final String accountId, final String conversationType, RequestHandler $handler,
            ConversationListener $listener) {
        Intrinsics.checkNotNullParameter(accountId, "$accountId");
        Intrinsics.checkNotNullParameter(conversationType, "$conversationType");
        Intrinsics.checkNotNullParameter($handler, "this$0");
        Intrinsics.checkNotNullParameter($listener, "$listener");

        String convId = "";

        ConversationInfo conv = null;
        String errorMessage = null;
        JSONObject response_event = null;

        ClientRequest request = new Contact_GetDialog(accountId, conversationType);

        // A null session leaves response null, so the listener gets the default error without any
        // request being sent.
        EventsHelper helper = $handler.session != null ? $handler.session.getEventsHelper() : null;
        HttpResponse response = helper != null ? helper.sendEvents(CollectionsKt.listOf(request)) : null;

        if ((response != null) && (response.getStatusCode() == 200)) {
            StreamProcessor.StreamResult result = $handler.parseSyncResponse(response);

            List<JSONObject> list = result != null ? result.requests : null;

            if (list != null) {
                Iterator iterator = list.iterator();

                while (true) {
                    if (iterator.hasNext()) {
                        Object candidate = iterator.next();
                        JSONObject item = (JSONObject) candidate;
                        if (Intrinsics.areEqual(item.optString("client_req_id"), request.getClientReqId())) {
                            response_event = (JSONObject) candidate;
                            break;
                        }
                        continue;
                    }

                    response_event = null;
                    break;
                }
            }

            // The default here is 0; any status other than 200 fails the same way as a missing
            // one.
            if ((response_event != null) && (response_event.optInt("status_code", 0) == 200) && (response_event
                    != null)) {
                JSONObject identity = response_event.optJSONObject("identifier");

                convId = (identity != null) ? identity.optString("conversation_id") : null;
                convId = (convId != null) ? convId : "";
                if ((result != null) && (result.getConversations() != null)) {
                    for (ConversationTable record : result.getConversations()) {
                        if (Intrinsics.areEqual(record.conversationId, convId)) {
                            conv = new ConversationInfo(record);
                            break;
                        }
                    }
                }
            }
        }

        if (conv == null) {
            errorMessage = $handler.errorMessageFromJson(response_event, R.string.error_open_conversation);
        } else {
            // For example, asking for type "a" when the found dialog has "b" queues Conv_SetType
            // for its id with "a". The listener still receives the dialog info exactly as parsed.
            if (!Intrinsics.areEqual(conv.getListType(), conversationType)) {
                EventsHelper sender;
                List<ClientRequest> setTypeEvents;
                // The session is non-null here because a match requires a response, and a null
                // session never produces one.
                sender = $handler.session.getEventsHelper();
                String dialogConversationId = conv.getConversationId();
                Intrinsics.checkNotNullExpressionValue(dialogConversationId, "getConversationId(...)");
                setTypeEvents = CollectionsKt.listOf(new Conv_SetType(dialogConversationId, conversationType));

                sender.addEvents(setTypeEvents, "conversation");
            }
        }

        final String finalConversationId = convId;
        final ConversationInfo finalConv = conv;
        final String finalErrorText = errorMessage;

        $handler.app.postMain(() -> notifyDialogFound($listener, finalConversationId, finalConv, finalErrorText));
    }

    /**
     * lookupAccountIds runs synchronously inside this job, and findDialog then queues a second
     * job, so the dialog search happens later in its own job.
     */
    private static final void doFindDialogByEmail(RequestHandler $handler, String email, ConversationListener $listener,
            String conversationType) {
        Intrinsics.checkNotNullParameter($handler, "this$0");
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter($listener, "$listener");
        Intrinsics.checkNotNullParameter(conversationType, "$conversationType");

        Collection accountIds = $handler.lookupAccountIds(CollectionsKt.listOf(email));

        if (accountIds.isEmpty()) {
            final String errorText = $handler.app.getString(R.string.error_open_conversation);
            // Same shape as the other failure callbacks: empty id, null info, default text.
            $handler.app.postMain(() -> $listener.onConversation("", null, errorText));
            return;
        }

        // Only the first account id is used when several contacts match.
        $handler.findDialog((String) CollectionsKt.first((Iterable) accountIds), conversationType, $listener);
    }

    /**
     * The response is discarded: nothing is merged or posted.
     */
    private static final void doRefreshSession(RequestHandler $handler) {
        Intrinsics.checkNotNullParameter($handler, "this$0");

        RefreshSessionRequest request = new RefreshSessionRequest();
        $handler.addSessionParams(request);
        $handler.httpHelper.execute(request);
    }

    private static final void doGetConversationHeader(String convKey, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(convKey, "$convKey");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        AutojoinConversationRequest request = new AutojoinConversationRequest(convKey);
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        String conversationId = null;

        // conversation_id is read from the header before the whole reply is merged; the merge
        // still runs when the header is missing or malformed.
        if ((response != null) && (response.getStatusCode() == 200)) {
            JSONObject header = response.getJsonObject("header");

            if (header != null) {
                try {
                    conversationId = header.getString("conversation_id");
                } catch (JSONException e) {
                    $handler.logger.error(e);
                }
            }
            $handler.parseSyncResponse(response);
        }

        // Error text is produced whenever no id was read, including a 200 without a header.
        String errorText = conversationId == null ? $handler.getErrorMessage(response, R.string.error_conversation_header) : null;

        EventBus.getInstance().onConversationHeader(conversationId, errorText);
    }

    /**
     * Sends LeaveConversationRequest for the id. On failure two events fire in order:
     * onInviteAccepted with the error text, then onConversationLeft.
     */
    private static final void doAcceptConversationInvite(final String conversationId, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(conversationId, "$conversationId");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        LeaveConversationRequest request = new LeaveConversationRequest(conversationId);
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
            EventBus.getInstance().onConversationLeft(conversationId);
        } else {
            EventBus.getInstance().onInviteAccepted($handler.getErrorMessage(response, R.string.error_leave_conversation));
            // An empty id tells the screens waiting on the leave that it failed.
            EventBus.getInstance().onConversationLeft("");
        }
    }

    /**
     * Sent without session params; only the first suggestion is forwarded.
     */
    private static final void doVerifyCode(String email, String code, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(code, "$code");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        String notificationId = null;
        String displayName = null;
        String suggestion = null;

        PrepareRegistrationRequest request = new PrepareRegistrationRequest(email, code);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            notificationId = response.getString("notification_id");
            displayName = response.getString("display_name");
            JSONArray array = response.getArray("suggestions");
            if ((array != null) && (array.length() > 0)) {
                try {
                    suggestion = array.getString(0);
                } catch (JSONException e) {
                    $handler.logger.error(e);
                }
            }

            EventBus.getInstance().onVerifyCode(notificationId, displayName, suggestion, null);
        } else {
            String errorMessage = $handler.getErrorMessage(response, R.string.error_registration);
            EventBus.getInstance().onVerifyCode(null, null, null, errorMessage);
        }
    }

    /**
     * notifyListener false keeps the login events silent. Any new session is already set when
     * onRegistrationCompleted(null) fires.
     */
    private static final void doCompleteRegistration(String notificationId, String fullName, String userName, String password,
            RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(notificationId, "$notificationId");
        Intrinsics.checkNotNullParameter(fullName, "$name");
        Intrinsics.checkNotNullParameter(userName, "$userName");
        Intrinsics.checkNotNullParameter(password, "$password");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        ConfirmAccountV2Request request = new ConfirmAccountV2Request(notificationId, fullName, userName, password);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.handleLoginResponse(response, true, null, false);
            EventBus.getInstance().onRegistrationCompleted(null);
        } else {
            String errorText = $handler.getErrorMessage(response, R.string.error_registration);

            EventBus.getInstance().onRegistrationCompleted(errorText);
        }
    }

    /**
     * Sent without session params. The account is not signed in here; only the sign-in name is
     * saved on 200.
     */
    private static final void doSignUp(String email, String displayName, String password, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter(displayName, "$name");
        Intrinsics.checkNotNullParameter(password, "$password");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        RegisterRequest request = new RegisterRequest(email, displayName, password);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.preferences.setSignInName(email);
            EventBus.getInstance().onSignUp(email, null);
        } else {
            String errorMessage = $handler.getErrorMessage(response, R.string.error_registration);

            EventBus.getInstance().onSignUp(email, errorMessage);
        }
    }

    /**
     * Sends only the email; no account or session is created.
     */
    private static final void doCheckEmail(String email, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(email, "$email");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        RegisterV2Request request = new RegisterV2Request(email);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            EventBus.getInstance().onCheckEmail(email, null);
        } else {
            String errorText = $handler.getErrorMessage(response, R.string.error_registration);

            EventBus.getInstance().onCheckEmail(email, errorText);
        }
    }

    /**
     * Only accountId is checked. On 200 the reply is merged before onAccountUpdated(null) fires.
     */
    private static final void doUpdateAccount(String accountId, String firstName, String lastName, String mkRecName,
            RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(accountId, "$accountId");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        DeleteAvatarRequest request = new DeleteAvatarRequest();
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
            EventBus.getInstance().onAccountUpdated(null);
        } else {
            EventBus.getInstance().onAccountUpdated($handler.getErrorMessage(response, R.string.error_update_account));
        }
    }

    /**
     * Sent without session params; the reply is not merged and no sign-in follows.
     */
    private static final void doResetPassword(RequestHandler $handler, String password, String notificationId) {
        Intrinsics.checkNotNullParameter($handler, "this$0");
        Intrinsics.checkNotNullParameter(password, "$password");
        Intrinsics.checkNotNullParameter(notificationId, "$notificationId");

        $handler.logger.info("doResetPassword()");

        ConfirmPasswordRequest request = new ConfirmPasswordRequest(password, notificationId);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            EventBus.getInstance().onPasswordReset(null);
        } else {
            EventBus.getInstance().onPasswordReset($handler.getErrorMessage(response, R.string.error_reset_password));
        }
    }

    /**
     * Found contacts are parsed into the session's store instead of being returned;
     * onContactsSearched only signals that new ones arrived.
     */
    private static final void doSearchContacts(String query, List ignoreAccountIds, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(query, "$searchStr");
        Intrinsics.checkNotNullParameter(ignoreAccountIds, "$ignoreAccountIds");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        SyncContactsRequest request = new SyncContactsRequest(query, ignoreAccountIds);
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {

            JSONArray contacts = response.getArray("contacts");
            Intrinsics.checkNotNull(contacts);

            if (contacts.length() > 0) {
                $handler.session.getOutbox().parseStream(contacts);
                EventBus.getInstance().onContactsSearched();
            }
        }
    }

    /**
     * Sends the mute flag, its expiry and the two settings flags. Only a 200 reply is merged, and
     * nothing is posted either way.
     */
    private static final void doUpdateConversationSettings(final String conversationId, boolean mute, long muteExpired,
            boolean addUsersDisabled, boolean notifyForAll, RequestHandler $handler) {
        Intrinsics.checkNotNullParameter(conversationId, "$conversationId");
        Intrinsics.checkNotNullParameter($handler, "this$0");

        ShowActivityRequest request = new ShowActivityRequest(conversationId, mute, muteExpired, addUsersDisabled, notifyForAll);
        $handler.addSessionParams(request);
        HttpResponse response = $handler.httpHelper.execute(request);

        if ((response != null) && (response.getStatusCode() == 200)) {
            $handler.parseSyncResponse(response);
        }
    }

    /**
     * updateContacts receives the whole response body as the only element of a one-item array.
     */
    private final void notifyEvents(HttpResponse response) {
        JSONArray events = new JSONArray();
        events.put(response.getJson());

        // Needs a non-null session; changeName is the only caller.
        this.session.getLabelCache().updateContacts(events);
    }

    /**
     * Every session request carries both the cookie and the ticket. A null session fails here
     * before anything is sent.
     */
    private void addSessionParams(ApiRequest request) {
        request.setTicket(session.getCookie());

        request.putTicket(this.session.getTicket());
    }

    // throws a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and has no effect when run, so the original checked exception
        // is thrown unchanged. The RuntimeException return type lets callers write throw
        // sneakyThrow(e), which makes the catch branch end in a throw.
        throw (T) thrown;
    }
}
