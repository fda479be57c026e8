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

    /** onMessageLockChanged: a message lock (who edits which message) changed, here or elsewhere. */
    public void onMessageLockChanged(MessageKey key) {
        post(l -> l.onMessageLockChanged(key));
    }

    /** onContactsStored: contacts were stored. */
    public void onContactsChanged() {
        post(l -> l.onContactsStored());
    }

    /** onStreamStored: a stream was processed. */
    public void onStreamProcessed() {
        post(l -> l.onStreamStored());
    }

    // conversations and messages

    /** onAccountListsReload: the data of this account changed; its conversation lists reload. */
    public void postConversationListChanged(String accountId) {
        post(l -> l.onAccountListsReload(accountId));
    }

    /** onUnreadCounted: the unread conversations of this account were counted (AccountSession.getSyncCount). */
    public void postUnreadConversations(String accountId, List<ConversationInfo> unread) {
        post(l -> l.onUnreadCounted(accountId, unread));
    }

    /** onConversationUpdated: one conversation changed, e.g. a message or file of it was sent. */
    public void postConversationUpdated(String conversationId) {
        post(l -> l.onConversationUpdated(conversationId));
    }

    /** onConversationSettingsChanged: settings of this conversation changed. */
    public void postConversationChanged(String conversationId) {
        post(l -> l.onConversationSettingsChanged(conversationId));
    }

    /** onLeftConversation: this account left this conversation. */
    public void onConversationLeft(String conversationId) {
        post(l -> l.onLeftConversation(conversationId));
    }

    /** onDraftChanged: the draft of this conversation changed. */
    public void notifyDraftChanged(String conversationId) {
        post(l -> l.onDraftChanged(conversationId));
    }

    /** onMessageMarkedUnread: a message of this conversation was marked unread. */
    public void notifyMarkedUnread(String conversationId) {
        post(l -> l.onMessageMarkedUnread(conversationId));
    }

    /** onConversationUnread: this conversation was marked unread. */
    public void onConversationMarkedUnread(String conversationId) {
        post(l -> l.onConversationUnread(conversationId));
    }

    /** onMessagesChanged: messages of this conversation changed from this message number on. */
    public void postMessageChanged(String conversationId, long messageNr) {
        post(l -> l.onMessagesChanged(conversationId, messageNr));
    }

    /** onMessageChangedHere: one message was changed here (edited, deleted, reacted to). */
    public void notifyMessageUpdated(String conversationId, String messageId, MessageDao message) {
        post(l -> l.onMessageChangedHere(conversationId, messageId, message));
    }

    /** onPinRemoved: a pin of this conversation was removed. */
    public void onPinRemoved(String conversationId, String messageId) {
        post(l -> l.onPinRemoved(conversationId, messageId));
    }

    /** onHeaderLoaded: the conversation header was loaded; errorText is null on success. */
    public void onConversationHeader(String conversationId, String errorText) {
        post(l -> l.onHeaderLoaded(conversationId, errorText));
    }

    /** onAvatarUploadEnded: the avatar upload ended. */
    public void postAvatarUploaded(Uri uri, boolean success) {
        post(l -> l.onAvatarUploadEnded(uri, success));
    }

    /** onInsufficientStorage: a file could not be stored for lack of space. */
    public void postInsufficientStorage() {
        post(l -> l.onInsufficientStorage());
    }

    /** onContactSearchStored: contact search results were stored. */
    public void onContactsSearched() {
        post(l -> l.onContactSearchStored());
    }

    // account

    /** onSignInDone: signed in under this display name. */
    public void onLoggedIn(String displayName) {
        post(l -> l.onSignInDone(displayName));
    }

    /** onSignInFailed: signing in failed. */
    public void onLoginFailed(String errorText) {
        post(l -> l.onSignInFailed(errorText));
    }

    /** onSignedOutAccount: this account signed out. */
    public void onSignedOut(String accountId) {
        post(l -> l.onSignedOutAccount(accountId));
    }

    /** onAccountRemoved: this account was removed (its session was refused). */
    public void clearSignIn(String accountId) {
        post(l -> l.onAccountRemoved(accountId));
    }

    /** onEmailChecked: the email was checked for sign-up; errorText is null when it may be used. */
    public void onCheckEmail(String email, String errorText) {
        post(l -> l.onEmailChecked(email, errorText));
    }

    /** onSignUpResult: an account was registered for this email; errorText is null on success. */
    public void onSignUp(String email, String errorText) {
        post(l -> l.onSignUpResult(email, errorText));
    }

    /** onSignUpCodeChecked: the sign-up code was checked; errorText is null on success. */
    public void onVerifyCode(String notificationId, String displayName, String suggestion, String errorText) {
        post(l -> l.onSignUpCodeChecked(notificationId, displayName, suggestion, errorText));
    }

    /** onRegistrationResult: registration finished; errorText is null on success. */
    public void onRegistrationCompleted(String errorText) {
        post(l -> l.onRegistrationResult(errorText));
    }

    /** onUsernameSuggestion: a username suggestion arrived; errorText is null on success. */
    public void onSuggestion(String suggestion, String errorText) {
        post(l -> l.onUsernameSuggestion(suggestion, errorText));
    }

    /** onOrganizationChosen: this organization was selected. */
    public void onOrganizationSelected(String organizationId) {
        post(l -> l.onOrganizationChosen(organizationId));
    }

    /** onPasswordChangeEnded: the password change ended; errorText is null on success. */
    public void onPasswordChanged(String errorText) {
        post(l -> l.onPasswordChangeEnded(errorText));
    }

    /** onPasswordResetResult: the reset mail was requested; errorText is null on success. */
    public void onForgotPasswordSent(String errorText) {
        post(l -> l.onPasswordResetResult(errorText));
    }

    /** onPasswordResetResult: the password was reset; errorText is null on success. */
    public void onPasswordReset(String errorText) {
        post(l -> l.onPasswordResetResult(errorText));
    }

    /** onAccountSaved: the account name was set; errorText is null on success. */
    public void onNameChanged(String errorText) {
        post(l -> l.onAccountSaved(errorText));
    }

    /** onAccountSaved: the account profile was updated; errorText is null on success. */
    public void onAccountUpdated(String errorText) {
        post(l -> l.onAccountSaved(errorText));
    }

    /** onMembersResult: invitations were sent; errorText is null on success. */
    public void onInvitesSent(String errorText) {
        post(l -> l.onMembersResult(errorText));
    }

    /** onMembersResult: an invitation was accepted; errorText is null on success. */
    public void onInviteAccepted(String errorText) {
        post(l -> l.onMembersResult(errorText));
    }

    /** onMembersResult: a member was updated; errorText is null on success. */
    public void onMemberUpdated(String errorText) {
        post(l -> l.onMembersResult(errorText));
    }

    // app state

    /** onConnectionChanged: some account connected or disconnected. */
    public void onAnyAccountConnectedChanged() {
        post(l -> l.onConnectionChanged());
    }

    /** onSettingsToggled: notifications were switched on or off. */
    public void onNotificationsEnabledChanged() {
        post(l -> l.onSettingsToggled());
    }

    /** onSettingsToggled: syncing was switched on or off. */
    public void onSyncEnabledChanged() {
        post(l -> l.onSettingsToggled());
    }
}
