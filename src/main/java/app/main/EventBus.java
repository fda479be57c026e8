package app.main;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands app events to the registered screens (ChatEventListener). Events may be posted from any
 * thread; every callback runs on the main thread, for each listener registered at delivery time.
 * Each post method names the one listener callback it calls.
 */
public class EventBus {

    private interface Event {
        void deliver(ChatEventListener listener);
    }

    private static EventBus instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<ChatEventListener> listeners = new CopyOnWriteArrayList<>();

    private EventBus() {
    }

    public static synchronized void init(Context context) {
        if (instance == null) {
            instance = new EventBus();
        }
    }

    public static synchronized EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    public void register(ChatEventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(ChatEventListener listener) {
        listeners.remove(listener);
    }

    private void post(final Event event) {
        handler.post(() -> {
            for (ChatEventListener listener : listeners) {
                event.deliver(listener);
            }
        });
    }

    // sync results

    /** onConversationsChanged: presence records of the last poll. */
    public void onPresenceChanged(List<ConversationItem> items) {
        post(l -> l.onConversationsChanged(items));
    }

    /** onMessageItem: a message lock (who edits which message) changed, here or elsewhere. */
    public void onMessageItem(MessageKey key) {
        post(l -> l.onMessageItem(key));
    }

    /** onRefreshA: contacts were stored. */
    public void onContactsChanged() {
        post(l -> l.onRefreshA());
    }

    /** onEventO: a stream was processed. */
    public void onStreamProcessed() {
        post(l -> l.onEventO());
    }

    // conversations and messages

    /** onStringU: the data of this account changed; its conversation lists reload. */
    public void postConversationListChanged(String accountId) {
        post(l -> l.onStringU(accountId));
    }

    /** onStringMembers: the unread conversations of this account were counted (AccountSession.getSyncCount). */
    public void postUnreadConversations(String accountId, List<ConversationInfo> unread) {
        post(l -> l.onStringMembers(accountId, unread));
    }

    /** onStringU0: one conversation changed, e.g. a message or file of it was sent. */
    public void postConversationUpdated(String conversationId) {
        post(l -> l.onStringU0(conversationId));
    }

    /** onStringG0: settings of this conversation changed. */
    public void postConversationChanged(String conversationId) {
        post(l -> l.onStringG0(conversationId));
    }

    /** onStringD1: this account left this conversation. */
    public void onConversationLeft(String conversationId) {
        post(l -> l.onStringD1(conversationId));
    }

    /** onStringI: the draft of this conversation changed. */
    public void notifyDraftChanged(String conversationId) {
        post(l -> l.onStringI(conversationId));
    }

    /** onStringN: a message of this conversation was marked unread. */
    public void notifyMarkedUnread(String conversationId) {
        post(l -> l.onStringN(conversationId));
    }

    /** onStringO1: this conversation was marked unread. */
    public void onConversationMarkedUnread(String conversationId) {
        post(l -> l.onStringO1(conversationId));
    }

    /** onStringLong: messages of this conversation changed from this message number on. */
    public void postMessageChanged(String conversationId, long messageNr) {
        post(l -> l.onStringLong(conversationId, messageNr));
    }

    /** onPairLocalAction: one message was changed here (edited, deleted, reacted to). */
    public void notifyMessageUpdated(String conversationId, String messageId, MessageDao message) {
        post(l -> l.onPairLocalAction(conversationId, messageId, message));
    }

    /** onPairB: a pin of this conversation was removed. */
    public void onPairB(String conversationId, String messageId) {
        post(l -> l.onPairB(conversationId, messageId));
    }

    /** onPairQ1: the conversation header was loaded; errorText is null on success. */
    public void onConversationHeader(String conversationId, String errorText) {
        post(l -> l.onPairQ1(conversationId, errorText));
    }

    /** onUriBoolean: the avatar upload ended. */
    public void postAvatarUploaded(Uri uri, boolean success) {
        post(l -> l.onUriBoolean(uri, success));
    }

    /** onEventY0: a file could not be stored for lack of space. */
    public void postInsufficientStorage() {
        post(l -> l.onEventY0());
    }

    /** onEventL1: contact search results were stored. */
    public void onContactsSearched() {
        post(l -> l.onEventL1());
    }

    // account

    /** onStringM0: signed in under this display name. */
    public void onLoggedIn(String displayName) {
        post(l -> l.onStringM0(displayName));
    }

    /** onStringU0b: signing in failed. */
    public void onLoginFailed(String errorText) {
        post(l -> l.onStringU0b(errorText));
    }

    /** onStringR0: this account signed out. */
    public void onSignedOut(String accountId) {
        post(l -> l.onStringR0(accountId));
    }

    /** onStringZ: this account was removed (its session was refused). */
    public void clearSignIn(String accountId) {
        post(l -> l.onStringZ(accountId));
    }

    /** onPairY: the email was checked for sign-up; errorText is null when it may be used. */
    public void onCheckEmail(String email, String errorText) {
        post(l -> l.onPairY(email, errorText));
    }

    /** onPairX: an account was registered for this email; errorText is null on success. */
    public void onSignUp(String email, String errorText) {
        post(l -> l.onPairX(email, errorText));
    }

    /** onQuadStrings: the sign-up code was checked; errorText is null on success. */
    public void onVerifyCode(String notificationId, String displayName, String suggestion, String errorText) {
        post(l -> l.onQuadStrings(notificationId, displayName, suggestion, errorText));
    }

    /** onStringR: registration finished; errorText is null on success. */
    public void onRegistrationCompleted(String errorText) {
        post(l -> l.onStringR(errorText));
    }

    /** onPairA: a username suggestion arrived; errorText is null on success. */
    public void onSuggestion(String suggestion, String errorText) {
        post(l -> l.onPairA(suggestion, errorText));
    }

    /** onStringP: this organization was selected. */
    public void onOrganizationSelected(String organizationId) {
        post(l -> l.onStringP(organizationId));
    }

    /** onStringI0: the password change ended; errorText is null on success. */
    public void onPasswordChanged(String errorText) {
        post(l -> l.onStringI0(errorText));
    }

    /** onStringW0: the reset mail was requested; errorText is null on success. */
    public void onForgotPasswordSent(String errorText) {
        post(l -> l.onStringW0(errorText));
    }

    /** onStringW0: the password was reset; errorText is null on success. */
    public void onPasswordReset(String errorText) {
        post(l -> l.onStringW0(errorText));
    }

    /** onStringX0: the account name was set; errorText is null on success. */
    public void onNameChanged(String errorText) {
        post(l -> l.onStringX0(errorText));
    }

    /** onStringX0: the account profile was updated; errorText is null on success. */
    public void onAccountUpdated(String errorText) {
        post(l -> l.onStringX0(errorText));
    }

    /** onTextA: invitations were sent; errorText is null on success. */
    public void onInvitesSent(String errorText) {
        post(l -> l.onTextA(errorText));
    }

    /** onTextA: an invitation was accepted; errorText is null on success. */
    public void onInviteAccepted(String errorText) {
        post(l -> l.onTextA(errorText));
    }

    /** onTextA: a member was updated; errorText is null on success. */
    public void onMemberUpdated(String errorText) {
        post(l -> l.onTextA(errorText));
    }

    // app state

    /** onEventP0: some account connected or disconnected. */
    public void onAnyAccountConnectedChanged() {
        post(l -> l.onEventP0());
    }

    /** onEventQ0: notifications were switched on or off. */
    public void onNotificationsEnabledChanged() {
        post(l -> l.onEventQ0());
    }

    /** onEventQ0: syncing was switched on or off. */
    public void onSyncEnabledChanged() {
        post(l -> l.onEventQ0());
    }
}
