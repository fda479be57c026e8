/*
 * Runs account, conversation and profile commands sent in as intents and answers them through
 * local broadcasts, and also hands push-message intents on to the long-poll thread. onHandleIntent
 * reads the integer command extra, and handleCommand turns it into a call to one do-method with
 * the arguments it takes from the extras. Each do-method builds a request object and sends it
 * through httpHelper. A 200 reply is passed to handleStream or parsed here into PS. Then an intent
 * is sent on the activity response action, carrying a numeric response code. veltedorApp and
 * httpHelper are set in onCreate, before any intent is handled. The three sign-in paths share
 * handleLoginResponse.
 */
package io.veltedor.android.service;

import android.app.IntentService;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import io.veltedor.android.BuildConfig;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.analytics.Track;
import io.veltedor.android.dao.Presence;
import io.veltedor.android.http.HttpHelper;
import io.veltedor.android.http.HttpResp;
import io.veltedor.android.log.Log;
import io.veltedor.android.request.AddMemberRequest;
import io.veltedor.android.request.ChangePasswordRequest;
import io.veltedor.android.request.ConfigureProfileRequest;
import io.veltedor.android.request.ConfirmEmailRequest;
import io.veltedor.android.request.CreateConversationRequest;
import io.veltedor.android.request.DeleteAvatarRequest;
import io.veltedor.android.request.DeleteContactDialogRequest;
import io.veltedor.android.request.DiscloseAllRequest;
import io.veltedor.android.request.DiscloseRequest;
import io.veltedor.android.request.ForgotPasswordRequest;
import io.veltedor.android.request.LastSeenRequest;
import io.veltedor.android.request.LeaveConvRequest;
import io.veltedor.android.request.LoginGoogleRequest;
import io.veltedor.android.request.LoginRequest;
import io.veltedor.android.request.RegisterPushNotificationRequest;
import io.veltedor.android.request.RegisterRequest;
import io.veltedor.android.request.RemoveMemberRequest;
import io.veltedor.android.request.ResetPasswordRequest;
import io.veltedor.android.request.ShowActivityRequest;
import io.veltedor.android.request.SignOutRequest;
import io.veltedor.android.request.SyncFilesRequest;
import io.veltedor.android.request.SyncPinsRequest;
import io.veltedor.android.request.SyncRequest;
import io.veltedor.android.storage.PS;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VeltedorService extends IntentService {

    /**
     * Integer codes that callers put under EXTRA_COMMAND and that handleCommand switches on. The
     * values have gaps and are not in order, but each must stay unique because the switch matches
     * on value alone. A code with no case here is ignored without any broadcast.
     */
    public class Command {
        public static final int SIGN_OUT = 3;
        public static final int SIGN_IN = 4;
        public static final int SIGN_IN_GOOGLE = 5;
        public static final int FORGOT_PASSWORD = 6;
        public static final int RESET_PASSWORD = 7;
        public static final int CONFIRM_EMAIL = 8;
        public static final int REGISTER = 9;
        public static final int SYNC_MORE = 10;
        public static final int REMOVE_MEMBER = 13;
        public static final int ADD_MEMBER = 14;
        public static final int CREATE_CONVERSATION = 23;
        public static final int SYNC_PINS = 20;
        public static final int SYNC_FILES = 21;
        public static final int SHOW_ACTIVITY = 22;
        public static final int CHECK_GCM_REGISTRATION = 24;
        public static final int LAST_SEEN = 28;
        public static final int CONFIGURE_PROFILE = 29;
        public static final int LEAVE_CONVERSATION = 32;
        public static final int DELETE_AVATAR = 33;
        public static final int DELETE_CONTACT_DIALOG = 34;
        public static final int CHANGE_PASSWORD = 35;
        public static final int DISCLOSE_ALL = 36;
        public static final int DISCLOSE = 37;
    }

    /**
     * Tags log output with the simple class name of the service.
     */
    private Log log = new Log(getClass().getSimpleName());

    /**
     * Every extra key below starts with the fully qualified class name, so these keys cannot
     * collide with extras that other components put on the same intent.
     */
    public static final String EXTRA_COMMAND = "io.veltedor.android.service.VeltedorService.EXTRA_COMMAND";
    public static final String EXTRA_EMAIL = "io.veltedor.android.service.VeltedorService.EXTRA_EMAIL";
    public static final String EXTRA_PASSWORD = "io.veltedor.android.service.VeltedorService.EXTRA_PASSWORD";
    public static final String EXTRA_PASSWORD_NEW = "io.veltedor.android.service.VeltedorService.EXTRA_PASSWORD_NEW";
    public static final String EXTRA_NOTIFICATION_ID = "io.veltedor.android.service.VeltedorService.EXTRA_NOTIFICATION_ID";
    public static final String EXTRA_FROM_MESSAGE_NR = "io.veltedor.android.service.VeltedorService.EXTRA_FROM_MESSAGE_NR";
    public static final String EXTRA_CONVERSATION_ID = "io.veltedor.android.service.VeltedorService.EXTRA_CONVERSATION_ID";
    public static final String EXTRA_NAME = "io.veltedor.android.service.VeltedorService.EXTRA_NAME";
    public static final String EXTRA_SYNC_BACKWARD = "io.veltedor.android.service.VeltedorService.EXTRA_SYNC_BACKWARD";
    public static final String EXTRA_SYNC_FORWARD = "io.veltedor.android.service.VeltedorService.EXTRA_SYNC_FORWARD";
    public static final String EXTRA_MESSAGE = "io.veltedor.android.service.VeltedorService.EXTRA_MESSAGE";
    public static final String EXTRA_TOPIC = "io.veltedor.android.service.VeltedorService.EXTRA_TOPIC";
    public static final String EXTRA_EMAILS = "io.veltedor.android.service.VeltedorService.EXTRA_EMAILS";
    public static final String EXTRA_DISPLAY_NAME = "io.veltedor.android.service.VeltedorService.EXTRA_DISPLAY_NAME";
    public static final String EXTRA_PHONE_NR = "io.veltedor.android.service.VeltedorService.EXTRA_PHONE_NR";
    public static final String EXTRA_PRIVACY_MODE = "io.veltedor.android.service.VeltedorService.EXTRA_PRIVACY_MODE";
    public static final String EXTRA_EMAIL_INTERVAL = "io.veltedor.android.service.VeltedorService.EXTRA_EMAIL_INTERVAL";
    public static final String EXTRA_PIN_HORIZON = "io.veltedor.android.service.VeltedorService.EXTRA_PIN_HORIZON";
    public static final String EXTRA_FILE_HORIZON = "io.veltedor.android.service.VeltedorService.EXTRA_FILE_HORIZON";
    public static final String EXTRA_IS_WRITING = "io.veltedor.android.service.VeltedorService.EXTRA_IS_WRITING";
    public static final String EXTRA_MESSAGE_NR = "io.veltedor.android.service.VeltedorService.EXTRA_MESSAGE_NR";
    public static final String EXTRA_IS_INITIAL = "io.veltedor.android.service.VeltedorService.EXTRA_IS_INITIAL";
    public static final String EXTRA_IS_EDIT = "io.veltedor.android.service.VeltedorService.EXTRA_IS_EDIT";
    public static final String EXTRA_ACCOUNT_ID = "io.veltedor.android.service.VeltedorService.EXTRA_ACCOUNT_ID";

    /**
     * Set in onCreate, and used by nearly every command for its managers, its lock, the push
     * helper and the long-poll thread.
     */
    private VeltedorApplication veltedorApp;
    /**
     * Taken from the application in onCreate. It sends every request: doSignInRequest for the
     * sign-in, registration, password-reset and email-confirmation flows, and doRequest for the
     * rest.
     */
    private HttpHelper httpHelper;

    /**
     * IntentService uses the name passed to super as the name of its worker thread.
     */
    public VeltedorService() {
        super("VeltedorService");
    }

    /**
     * Runs on the IntentService worker thread, one intent at a time in arrival order, so the
     * commands never run in parallel with each other. An intent that carries both the command
     * extra and the push-message extra runs the command first and then the push handling.
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(VeltedorService.EXTRA_COMMAND)) {
            handleCommand(intent.getIntExtra(VeltedorService.EXTRA_COMMAND, -1), intent.getExtras());
        }
        // The push-message extra key is given as a literal string, and it has to match the key the
        // push receiver puts on the intent.
        if (intent != null && intent.hasExtra("io.veltedor.android.receiver.GcmReceiver.EXTRA_GCM_MESSAGE")) {
            handleGcmIntent(intent);
        }
    }

    /**
     * Dispatches on the command code. Missing extras fall back to Bundle defaults: null for
     * strings, 0 for longs and false for booleans. Those defaults are passed on to the request
     * objects without any check.
     */
    private void handleCommand(int command, Bundle extras) {
        log.debug("handleCommand: " + command);
        // The -1 default from onHandleIntent only appears when the key holds a non-int value. An
        // explicit negative code also stops here.
        if (command < 0) {
            return;
        }
        // data refers to the same Bundle as extras, not a copy. When EXTRA_COMMAND is present,
        // getExtras() is never null, so the getString calls below can run.
        Bundle data = extras;
        switch (command) {
            case Command.SIGN_IN:
                doSignIn(data.getString(EXTRA_EMAIL), data.getString(EXTRA_PASSWORD));
                break;
            case Command.FORGOT_PASSWORD:
                doForgotPassword(data.getString(EXTRA_EMAIL));
                break;
            case Command.RESET_PASSWORD:
                doResetPassword(data.getString(EXTRA_PASSWORD), data.getString(EXTRA_NOTIFICATION_ID));
                break;
            case Command.CONFIRM_EMAIL:
                doConfirmEmail(data.getString(EXTRA_NOTIFICATION_ID));
                break;
            case Command.SIGN_IN_GOOGLE:
                doSignInWithGoogle(data.getString(EXTRA_EMAIL));
                break;
            case Command.SIGN_OUT:
                doSignOut();
                break;
            case Command.REGISTER:
                doRegister(data.getString(EXTRA_EMAIL), data.getString(EXTRA_NAME), data.getString(EXTRA_PASSWORD));
                break;
            case Command.SYNC_MORE:
                // fromMessageNr is the starting point of the sync. The two flags are forwarded as
                // they are, and both default to false when absent.
                doLoadMoreHistory(data.getString(EXTRA_CONVERSATION_ID), data.getLong(EXTRA_FROM_MESSAGE_NR),
                        data.getBoolean(EXTRA_SYNC_BACKWARD), data.getBoolean(EXTRA_SYNC_FORWARD));
                break;
            case Command.REMOVE_MEMBER:
                doRemoveMember(data.getString(EXTRA_EMAIL), data.getString(EXTRA_CONVERSATION_ID));
                break;
            case Command.ADD_MEMBER:
                doAddMember(data.getString(EXTRA_EMAIL), data.getString(EXTRA_CONVERSATION_ID));
                break;
            case Command.CREATE_CONVERSATION:
                doCreateConversation(data.getString(EXTRA_EMAILS), data.getString(EXTRA_MESSAGE),
                        data.getString(EXTRA_TOPIC));
                break;
            case Command.SYNC_PINS:
                doSyncPins(data.getString(EXTRA_CONVERSATION_ID), data.getLong(EXTRA_PIN_HORIZON));
                break;
            case Command.SYNC_FILES:
                doSyncFiles(data.getString(EXTRA_CONVERSATION_ID), data.getLong(EXTRA_FILE_HORIZON));
                break;
            case Command.SHOW_ACTIVITY:
                doShowActivity(data.getString(EXTRA_CONVERSATION_ID), data.getBoolean(EXTRA_IS_WRITING), data.getLong(EXTRA_MESSAGE_NR), data.getBoolean(EXTRA_IS_INITIAL), data.getBoolean(EXTRA_IS_EDIT));
                break;
            case Command.CHECK_GCM_REGISTRATION:
                checkGcmRegistration();
                break;
            case Command.LAST_SEEN:
                doLastSeen(data.getString(EXTRA_CONVERSATION_ID));
                break;
            case Command.CONFIGURE_PROFILE:
                // containsKey is used here so that null means "leave unchanged" to
                // ConfigureProfileRequest. A key that is present with a null value also yields
                // null.
                String displayName = null;
                if (data.containsKey(EXTRA_DISPLAY_NAME)) {
                    displayName = data.getString(EXTRA_DISPLAY_NAME);
                }
                String phoneNr = null;
                if (data.containsKey(EXTRA_PHONE_NR)) {
                    phoneNr = data.getString(EXTRA_PHONE_NR);
                }
                String emailInterval = null;
                if (data.containsKey(EXTRA_EMAIL_INTERVAL)) {
                    emailInterval = data.getString(EXTRA_EMAIL_INTERVAL);
                }
                // The privacy flag needs a separate changePrivacy boolean, because getBoolean
                // alone cannot tell an absent key from false. Example: extras holding only
                // EXTRA_PRIVACY_MODE=true give the call (null, null, null, true, true). Extras
                // with none of the four keys give (null, null, null, false, false).
                boolean changePrivacy = data.containsKey(EXTRA_PRIVACY_MODE);
                boolean isPrivacy = false;
                if (changePrivacy) {
                    isPrivacy = data.getBoolean(EXTRA_PRIVACY_MODE);
                }
                doConfigureProfile(displayName, phoneNr, emailInterval, changePrivacy, isPrivacy);
                break;
            case Command.LEAVE_CONVERSATION:
                doLeaveConversation(data.getString(EXTRA_CONVERSATION_ID));
                break;
            case Command.DELETE_AVATAR:
                doDeleteAvatar();
                break;
            case Command.DELETE_CONTACT_DIALOG:
                doDeleteContactDialog(data.getString(EXTRA_ACCOUNT_ID));
                break;
            case Command.CHANGE_PASSWORD:
                doChangePassword(data.getString(EXTRA_PASSWORD), data.getString(EXTRA_PASSWORD_NEW));
                break;
            case Command.DISCLOSE_ALL:
                doDiscloseAll(data.getString(EXTRA_EMAIL), data.getString(EXTRA_CONVERSATION_ID));
                break;
            case Command.DISCLOSE:
                doDisclose(data.getString(EXTRA_EMAIL), data.getString(EXTRA_CONVERSATION_ID), data.getLong(EXTRA_MESSAGE_NR));
                break;

        }
    }

    /**
     * Runs before any onHandleIntent, so veltedorApp and httpHelper are set for every command.
     */
    @Override
    public void onCreate() {
        // super.onCreate must run first, as Android requires for an IntentService, before its
        // worker thread is used.
        super.onCreate();
        log.debug("onCreate()");
        // The cast needs the application class declared in the manifest to be VeltedorApplication;
        // any other class throws ClassCastException here.
        veltedorApp = (VeltedorApplication) getApplication();
        httpHelper = veltedorApp.getHttpHelper();
    }


    /**
     * Password sign-in. It sends the email and password once and leaves every result, success or
     * failure, to handleLoginResponse, with "password" as the tracking label.
     */
    private void doSignIn(String email, String password) {
        log.debug("doSignIn()");
        LoginRequest loginReq = new LoginRequest(email, password);
        HttpResp resp = httpHelper.doSignInRequest(loginReq);
        handleLoginResponse(resp, "password");
    }

    /**
     * Gets an ID token for the given Google account and exchanges it with the server for a
     * sign-in. Every failure to get a token ends in a null response, which handleLoginResponse
     * reports as failure code 2.
     */
    private void doSignInWithGoogle(String email) {
        log.debug("doSignInWithGoogle(): " + email);

        // The audience scope asks Google for a token meant for the server client ID named in the
        // string.
        String scope = "audience:server:client_id:YOUR_CLIENT_ID.apps.googleusercontent.com";
        // Debug builds that point at any server URL other than the one compared here use the
        // second client ID, so the token audience matches that server.
        if (BuildConfig.DEBUG && !HttpHelper.getServerUrl().equals("https://chat.example")) {
            scope = "audience:server:client_id:YOUR_DEBUG_CLIENT_ID.apps.googleusercontent.com";
        }

        // token stays null if any of the three exceptions is thrown, and the sign-in request below
        // is then skipped.
        String token = null;
        try {
            token = GoogleAuthUtil.getToken(getApplicationContext(), email, scope);
        } catch (UserRecoverableAuthException e) {
            log.error(e);
            // The recovery intent from Google, such as a consent screen, is started right away.
            // Sign-in still goes on as failed for this attempt, so the user must retry after
            // finishing the recovery.
            Intent recoveryIntent = e.getIntent();
            // FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a service
            // context, not from an activity.
            recoveryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(recoveryIntent);
        } catch (IOException e) {
            log.error(e);
        } catch (GoogleAuthException e) {
            log.error(e);
        }

        // Stays null unless a token was received. handleLoginResponse treats null as failure and
        // adds no error id.
        HttpResp resp = null;
        if (!TextUtils.isEmpty(token)) {
            log.debug("doSignInWithGoogle() token received");
            // The display name may be null when no profile row matches the email; it is passed on
            // to the request as it is.
            LoginGoogleRequest loginReq = new LoginGoogleRequest(findAccountDispName(email), token);
            resp = httpHelper.doSignInRequest(loginReq);
            // The token is invalidated after a single use, so GoogleAuthUtil does not return the
            // same cached token on the next sign-in.
            GoogleAuthUtil.invalidateToken(getApplicationContext(), token);
        }
        handleLoginResponse(resp, "google");
    }

    /**
     * Looks up the device owner's profile data rows and returns the display name of the first row
     * whose account name equals email. It returns null if the query gives no cursor or no row
     * matches. Example: rows (A, other@x) and (B, email) return B.
     */
    private String findAccountDispName(String email) {
        String[] projection = new String[]{
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.RawContacts.ACCOUNT_NAME
        };
        // Reads the data directory under the profile URI, where each row also carries the raw
        // contact's account name, so both columns can be compared in one query.
        Uri uri = Uri.withAppendedPath(ContactsContract.Profile.CONTENT_URI,
                ContactsContract.Contacts.Data.CONTENT_DIRECTORY);
        Cursor c = getContentResolver().query(uri, projection, null, null, null);
        String dispName = null;
        // The cursor is closed only on the normal path; the loop stops at the first match.
        if (c != null) {
            while (c.moveToNext()) {
                String name = c.getString(c.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String account = c.getString(c.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_NAME));
                // TextUtils.isEmpty guards account before equals is called, so rows with a null
                // account name are skipped.
                if (!TextUtils.isEmpty(account) && account.equals(email)) {
                    dispName = name;
                    break;
                }
            }
            c.close();
        }

        log.debug("findAccountDispName(): " + dispName);

        return dispName;
    }

    /**
     * Asks the server to start a password reset for email, and always broadcasts response code 14.
     */
    private void doForgotPassword(String email) {
        log.debug("doForgotPassword()");

        ForgotPasswordRequest req = new ForgotPasswordRequest(email);
        // Uses doSignInRequest, as the other flows that run before a sign-in do.
        HttpResp resp = httpHelper.doSignInRequest(req);

        // The action string has to match the activity's filter exactly, as written, or no receiver
        // gets the broadcast.
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 14);
        // Failure is signalled only by the EXTRA_DATA key being present with an empty string, and
        // success by its absence. Receivers must therefore check for the key, not its value.
        // doResetPassword, doRegister and most conversation commands follow the same rule.
        if (resp == null || resp.getResponseCode() != 200){

            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
        }

        LocalBroadcastManager.getInstance(
                getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Sends the new password together with the notification id, and broadcasts code 15. Failure is
     * shown by an empty EXTRA_DATA, as in doForgotPassword.
     */
    private void doResetPassword(String password, String notificationId) {
        log.debug("doResetPassword()");

        ResetPasswordRequest req = new ResetPasswordRequest(password, notificationId);
        HttpResp resp = httpHelper.doSignInRequest(req);

        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 15);
        if (resp == null || resp.getResponseCode() != 200) {
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
        }

        LocalBroadcastManager.getInstance(
                getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Confirms an email from the notification id. A 200 reply is treated as a full sign-in, so it
     * goes through the same handleLoginResponse steps as a password sign-in.
     */
    private void doConfirmEmail(String notificationId) {
        log.debug("doConfirmEmail()");
        ConfirmEmailRequest confirmReq = new ConfirmEmailRequest(notificationId);
        HttpResp resp = httpHelper.doSignInRequest(confirmReq);
        handleLoginResponse(resp, "from email confirmation");
    }

    /**
     * Finishes every sign-in path. On a 200 reply it replaces the stored session with the new
     * ticket, contacts and email, then ties push registration to success. It broadcasts code 1
     * with the display name, or code 2 with an optional error id. A null resp, a non-200 code or a
     * failed push registration all take the failure branch, which clears PS again.
     */
    private void handleLoginResponse(HttpResp resp, String desc) {
        log.debug("handleLoginResponse()");
        boolean success = false;
        String dispName = null;
        // success can only become true inside this block, so resp is non-null wherever success is
        // true below.
        if (resp != null && resp.getResponseCode() == 200) {
            // Clearing first removes the previous account's data before the new ticket is stored.
            // Calling clearData after storeWebTicket would erase the new ticket.
            PS.getInstance().clearData();
            PS.getInstance().storeWebTicket(resp.getString("ticket"));
            // The profiles array goes to the contacts manager as a whole, and its first entry is
            // then read as the signed-in user's own profile.
            JSONArray profiles = resp.getList("profiles");

            try {
                veltedorApp.getContactsManager().processContacts(profiles);
                // If the reply has no profiles, or the first profile has no email, the
                // JSONException is only logged. Sign-in still goes on without a stored email.
                JSONObject profile = profiles.getJSONObject(0);
                String email = profile.getString("email");
                PS.getInstance().storeEmail(email);

                // display_name is read only when not JSON null, so dispName stays null instead of
                // holding the string "null".
                if (!profile.isNull("display_name")){
                    dispName = profile.getString("display_name");
                }

            } catch (JSONException e) {
                log.error(e);
            }

            // With Play Services available, sign-in succeeds only if push registration also
            // succeeds. Without them, a 200 reply is enough.
            int code = GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext());
            if (code == ConnectionResult.SUCCESS) {
                try {
                    // An IOException from register, or an empty id, leaves success false. This
                    // reaches the failure branch and clears the data stored above.
                    String regId = veltedorApp.getGcmHelper().register();
                    if (!TextUtils.isEmpty(regId)){
                        // The id is stored locally only after the server accepts it.
                        // checkGcmRegistration compares against this stored value later.
                        if (registerPush(regId)){
                            success = true;
                            PS.getInstance().storeGcmRegistration(regId);
                        }
                    }
                } catch (IOException e) {
                    log.error(e);
                }
            } else {
                // Devices without Play Services sign in with no push registration, and nothing is
                // stored for push.
                success = true;
            }
        }
        // The same response action is used on both branches. Only the code and the EXTRA_DATA
        // value differ.
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        if (success) {
            // account_id is stored after clearData on the success path, so it survives. On
            // failure, clearData runs after this point is skipped.
            PS.getInstance().storeAccountId(resp.getString("account_id"));
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 1);
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", dispName);
            veltedorApp.onSignedIn();
            Track.event("sign-in", desc, "sign in successful");
        } else {
            Track.event("sign-in", desc, "sign in failed");
            // An error_id from the server is passed on only when it is non-empty. Otherwise the
            // code-2 broadcast carries no EXTRA_DATA.
            if (resp != null) {
                String errorId = resp.getString("error_id");
                if (!TextUtils.isEmpty(errorId)) {
                    intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", errorId);
                }
            }
            // Removes the ticket and email stored above when a 200 reply still failed at push
            // registration. Without this, a half-set session would remain.
            PS.getInstance().clearData();
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 2);
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);


        // Stored in seconds on every call, success or failure. Example: 5000 ms divided by 1000L
        // gives 5, and the remainder is dropped by long division.
        PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis() / 1000L);
    }

    /**
     * Re-registers for push only when the push id has changed. It calls the server and stores the
     * new id only if registration there succeeds. Nothing happens without Play Services, or when
     * register throws or returns an empty id.
     */
    private void checkGcmRegistration() {
        log.debug("checkGcmRegistration()");
        // Uses the same availability check as handleLoginResponse, so devices without Play
        // Services never try to register.
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) != ConnectionResult.SUCCESS) {
            return;
        }
        try {
            // Read before register so the old and new ids can be compared. An empty stored value
            // always counts as changed.
            String oldRegId = PS.getInstance().loadGcmRegistration();
            String regId = veltedorApp.getGcmHelper().register();
            if (!TextUtils.isEmpty(regId)) {
                // check if reg id has changed
                if (TextUtils.isEmpty(oldRegId) || !oldRegId.equals(regId)) {
                    log.debug("checkGcmRegistration(): reg id changed");
                    // If the server rejects the id, the old value is kept. The next check then
                    // sees a difference again and retries.
                    if (registerPush(regId)) {
                        PS.getInstance().storeGcmRegistration(regId);
                    }
                }
            }
        } catch (IOException e) {
            log.error(e);
        }
    }

    /**
     * Sends the push id to the server with doRequest. It returns true only for a non-null 200
     * reply, and false for null or any other code.
     */
    private boolean registerPush(String regId){
        boolean success = false;
        RegisterPushNotificationRequest registerReq = new RegisterPushNotificationRequest(regId);
        HttpResp resp = httpHelper.doRequest(registerReq);
        // Only the status code matters here; the reply body is not read.
        if (resp != null && resp.getResponseCode() == 200) {
            success = true;
        }
        return success;
    }

    /**
     * Creates an account. On success only the email is stored, with no ticket, so the user is not
     * signed in by this step. It always broadcasts code 10, with an empty EXTRA_DATA on failure.
     */
    private void doRegister(String email, String name, String password) {
        RegisterRequest regReq = new RegisterRequest(email, name, password);
        // Registration runs before there is a session, so it goes through doSignInRequest.
        HttpResp resp = httpHelper.doSignInRequest(regReq);

        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 10);

        // A null response, for example when there is no connection, counts as failure, just like a
        // non-200 code.
        if (resp != null && resp.getResponseCode() == 200) {
            PS.getInstance().storeEmail(email);
            Track.event("register", "Register", "register successful");
        }else {
            Track.event("register", "Register", "register failed");
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Signs out on the server, then always clears local data and the application's signed-in
     * state, whatever the server answered. Finally it broadcasts code 8.
     */
    private void doSignOut() {

        SignOutRequest req = new SignOutRequest();
        HttpResp resp = httpHelper.doRequest(req);
        if (resp != null && resp.getResponseCode() == 200) {
        }
        // clearData runs while holding the application's input sync lock, so it cannot overlap
        // with other code that synchronizes on the same lock object.
        synchronized (veltedorApp.getInputSyncLock()) {
            PS.getInstance().clearData();
        }
        // The application is told to sign out only after PS is cleared.
        veltedorApp.signOut();

        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 8);
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Requests messages around fromMessageNr in the chosen directions. A 200 reply is applied
     * through handleStream with no direct broadcast, and a failure broadcasts code 3.
     */
    private void doLoadMoreHistory(String conversationId, long fromMessageNr, boolean syncBackward, boolean syncForward) {
        HttpResp resp = httpHelper.doRequest(new SyncRequest(conversationId, fromMessageNr, syncBackward, syncForward));
        if (resp != null && resp.getResponseCode() == 200) {
            // Success is reported only through whatever the long-poll thread's handler does with
            // the reply; this method sends nothing further.
            handleStream(resp);
        } else {
            // This broadcast is sent through the application context held in veltedorApp, and it
            // reaches the same local broadcast manager as the getApplicationContext calls
            // elsewhere.
            Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 3);
            LocalBroadcastManager.getInstance(veltedorApp).sendBroadcast(intent);
        }

        // The activity time in seconds is stored on both branches.
        PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis() / 1000L);
    }

    /**
     * Removes email from the conversation. A 200 reply is applied through handleStream, and code
     * 26 is always broadcast, with an empty EXTRA_DATA on failure.
     */
    private void doRemoveMember(String email, String conversationId) {
        HttpResp resp = httpHelper.doRequest(new RemoveMemberRequest(email, conversationId));
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 26);
        // handleStream runs before the broadcast, so the reply is handed to the long-poll thread
        // before listeners hear of success.
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
            Track.event("members", "Remove member", "successful");
        } else {
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
            Track.event("members", "Remove member", "failed");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Adds email to the conversation. It mirrors doRemoveMember but broadcasts code 11.
     */
    private void doAddMember(String email, String conversationId) {
        HttpResp resp = httpHelper.doRequest(new AddMemberRequest(email, conversationId));
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 11);
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
            Track.event("members", "Add member", "successful");
        } else {
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
            Track.event("members", "Add member", "failed");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Creates a conversation from the emails, first message and topic given. Unlike most commands,
     * success puts the new conversation id in EXTRA_DATA, while failure leaves EXTRA_DATA out.
     * Code 12 is broadcast either way.
     */
    private void doCreateConversation(String emails, String message, String topic) {
        HttpResp resp = httpHelper.doRequest(new CreateConversationRequest(emails, message, topic));
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 12);
        if (resp != null && resp.getResponseCode() == 200) {
            JSONObject header = resp.getJSONObject("header");
            // Defaults to "", so a 200 reply without a header or a conversation_id still
            // broadcasts success, with an empty id.
            String conversationId = "";
            if (header !=  null){
                try {
                    conversationId = header.getString("conversation_id");
                } catch (JSONException e) {
                    log.error(e);
                }
            }
            // The reply is handed on to handleStream after the id is read from it.
            handleStream(resp);
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", conversationId);
            Track.event("conversation", "Create", "successful");
        } else {
            Track.event("conversation", "Create", "failed");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Requests pins from pinHorizon onward. A 200 reply is applied only through handleStream, and
     * failures are silent.
     */
    private void doSyncPins(String conversationId, long pinHorizon) {
        HttpResp resp = httpHelper.doRequest(new SyncPinsRequest(conversationId, pinHorizon));
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
        }
        // TODO at the moment we do not send any info to the app
    }

    /**
     * Deletes the placeholder dialog with the given account. The reply goes to handleStream, and
     * the result is only tracked, with no broadcast.
     */
    private void doDeleteContactDialog(String accountId){
        HttpResp resp = httpHelper.doRequest(new DeleteContactDialogRequest(accountId));
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
            Track.event("conversation", "Delete 1-1 placeholder", "successful");
        } else {
            Track.event("conversation", "Delete 1-1 placeholder", "failed");
        }
    }

    /**
     * Sends the user's typing or edit activity for a message. The reply, if 200, is passed to
     * handleStream; nothing is broadcast either way.
     */
    private void doShowActivity(String conversationId, boolean isWriting, long messageNr, boolean isInitial, boolean isEdit) {
        HttpResp resp = httpHelper.doRequest(new ShowActivityRequest(conversationId, isWriting, messageNr, isInitial, isEdit));
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
        }
        // TODO at the moment we do not send any info to the app
    }

    /**
     * Requests files from fileHorizon onward. It works the same way as doSyncPins.
     */
    private void doSyncFiles(String conversationId, long fileHorizon) {
        HttpResp resp = httpHelper.doRequest(new SyncFilesRequest(conversationId, fileHorizon));
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
        }
        // TODO at the moment we do not send any info to the app
    }

    /**
     * Asks the server for the last activity time of every member of the conversation and
     * broadcasts them as Presence objects with code 18. Nothing is sent or stored if the members
     * manager returns null for the conversation.
     */
    private void doLastSeen(String conversationId) {
        Set<String> members = veltedorApp.getConversationsManager().getMembersManager().getMemberAccountIds(conversationId);
        // The request is skipped when the member set is null, so neither the broadcast nor the
        // activity-time update happens then.
        if (members != null) {
            HttpResp resp = httpHelper.doRequest(new LastSeenRequest(members));
            if (resp != null && resp.getResponseCode() == 200) {
                // Sent as a Serializable extra, so it is declared as ArrayList, not as List.
                ArrayList<Presence> presences = new ArrayList<Presence>();
                JSONArray array = resp.getList("contacts");
                JSONObject contact;
                // Each contact is parsed on its own, so a JSONException only skips that entry and
                // the loop goes on.
                for (int i = 0; i < array.length(); i++) {
                    try {
                        contact = array.getJSONObject(i);
                        Presence p = new Presence();
                        p.setAccountId(contact.getString("account_id"));
                        p.setConversationId(conversationId);
                        // Only contacts with a non-null, positive activity_time are kept. Example:
                        // times 100, null and 0 give a list with just the first contact.
                        if (!contact.isNull("activity_time")){
                            long activity = contact.getLong("activity_time");
                            if (activity > 0) {
                                p.setLastSeen(activity);
                                presences.add(p);
                            }
                        }

                    } catch (JSONException e) {
                        log.error(e);
                    }
                }
                // The broadcast is sent even when no contact qualified, carrying an empty list.
                Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
                intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 18);
                intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA_SERIALIZABLE", presences);
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
            }
            // Stored after any reply, even a failed one, as long as the member set was found.
            PS.getInstance().storeLastMyActivityTime(System.currentTimeMillis() / 1000L);
        }
    }

    /**
     * Leaves the conversation. It tracks the event and applies a 200 reply through handleStream,
     * and always broadcasts code 19, with an empty EXTRA_DATA on failure.
     */
    private void doLeaveConversation(String conversationId) {
        HttpResp resp = httpHelper.doRequest(new LeaveConvRequest(conversationId));
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 19);
        if (resp != null && resp.getResponseCode() == 200) {
            Track.event("conversation", "Leave conversation", "successful");
            handleStream(resp);
        } else {
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
            Track.event("conversation", "Leave conversation", "failed");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Changes the password. On success it applies the reply and empties the stored push id. It
     * then broadcasts code 21 and always runs checkGcmRegistration.
     */
    private void doChangePassword(String oldPsw, String newPsw) {
        HttpResp resp = httpHelper.doRequest(new ChangePasswordRequest(oldPsw, newPsw));
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 21);
        if (resp != null && resp.getResponseCode() == 200) {
            // The reply is handed to handleStream before the stored push id is cleared.
            handleStream(resp);
            // clear the stored GCM registration so that it is registered again
            PS.getInstance().storeGcmRegistration("");
            Track.event("user", "Change password", "successful");
        } else {
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
            Track.event("user", "Change password", "failed");
        }
        // The broadcast goes out before the push check that follows. After a successful change,
        // the empty stored id makes that check register again with the server. After a failure the
        // stored id is unchanged, so it registers again only if the id itself changed.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        // this will re register GCM notification
        checkGcmRegistration();
    }

    /**
     * Asks the server to disclose the whole conversation to email. It broadcasts code 25, with an
     * empty EXTRA_DATA on failure.
     */
    private void doDiscloseAll(String email, String conversationId){
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 25);
        // DiscloseAllRequest takes the conversation id first and the email second, the reverse of
        // this method's parameters.
        HttpResp resp = httpHelper.doRequest(new DiscloseAllRequest(conversationId, email));
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
        } else {
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Discloses a single message, messageNr, to email. It shares code 25 with doDiscloseAll, so
     * listeners cannot tell the two apart by code.
     */
    private void doDisclose(String email, String conversationId, long messageNr){
        Intent intent = new Intent("io.veltedor.android.activity.BaseVeltedorActivity.RESPONSE_INTENT_FITER");
        intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.KEY_RESPONSE_CODE", 25);
        // The argument order is again conversation id, email, then message number.
        HttpResp resp = httpHelper.doRequest(new DiscloseRequest(conversationId, email, messageNr));
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
        } else {
            intent.putExtra("io.veltedor.android.activity.BaseVeltedorActivity.EXTRA_DATA", "");
        }
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
    }

    /**
     * Sends only the profile fields the caller supplied; null fields and a false changePrivacy are
     * left for the request to treat as unchanged. A 200 reply goes to handleStream, and no
     * broadcast is sent.
     */
    private void doConfigureProfile(String displayName, String phoneNr, String emailInterval, boolean changePrivacy, boolean isPrivacy) {
        HttpResp resp = httpHelper.doRequest(new ConfigureProfileRequest(displayName, phoneNr, emailInterval, changePrivacy, isPrivacy));
        if (resp != null && resp.getResponseCode() == 200) {
            handleStream(resp);
            Track.event("user", "Change profile", "successful");
        } else {
            Track.event("user", "Change profile", "failed");
        }
    }

    /**
     * Tracks the event before the request is sent, whatever the outcome. The response is not read
     * and no broadcast is sent.
     */
    private void doDeleteAvatar(){
        Track.event("user", "Delete avatar", "delete avatar");
        httpHelper.doRequest(new DeleteAvatarRequest());
    }

    /**
     * Hands a command's reply to the application's long-poll thread object, so its
     * handelGeneralResponse method processes these replies in one place.
     */
    private void handleStream(HttpResp resp) {
        veltedorApp.getLongPollThread().handelGeneralResponse(resp);
    }

    /**
     * Passes the whole push intent to the long-poll thread's handleGCM.
     */
    private void handleGcmIntent(Intent intent) {
        log.debug("handleGcmIntent()");
        veltedorApp.getLongPollThread().handleGCM(intent);
    }
}
