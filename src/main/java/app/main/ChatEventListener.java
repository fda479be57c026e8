/*
 * Declares the callbacks a listener receives about chat and account events: conversation and
 * message changes, sign-in, sign-up and password flows, storage results and connection changes.
 * Many callbacks pair an identifier such as an email, conversation id or account id with an
 * errorText string. Every method must be implemented, and NoOpChatEventListener supplies empty
 * bodies so a listener can override only the events it needs.
 */
package app.main;

import android.net.Uri;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;

import java.util.List;

public interface ChatEventListener {

    void onConversationsChanged(List<ConversationItem> items);

    void onMembersResult(String errorText);

    void onUsernameSuggestion(String suggestion, String errorText);

    void onContactsStored();

    void onMessageLockChanged(MessageKey key);

    /**
     * Carries four strings in this order: notification id, display name, suggestion, then
     * errorText.
     */
    void onSignUpCodeChecked(String notificationId, String displayName, String suggestion, String errorText);

    void onPinRemoved(String conversationId, String messageId);

    void onAccountListsReload(String accountId);

    void onConversationUpdated(String conversationId);

    void onPasswordResetResult(String errorText);

    void onSignUpResult(String email, String errorText);

    void onAccountSaved(String errorText);

    void onEmailChecked(String email, String errorText);

    void onInsufficientStorage();

    void onLeftConversation(String conversationId);

    void onConversationSettingsChanged(String conversationId);

    void onDraftChanged(String conversationId);

    void onPasswordChangeEnded(String errorText);

    void onMessagesChanged(String conversationId, long messageNr);

    void onContactSearchStored();

    void onSignInDone(String displayName);

    void onMessageMarkedUnread(String conversationId);

    void onStreamStored();

    void onConversationUnread(String conversationId);

    void onOrganizationChosen(String organizationId);

    void onConnectionChanged();

    void onSettingsToggled();

    void onHeaderLoaded(String conversationId, String errorText);

    void onRegistrationResult(String errorText);

    void onSignedOutAccount(String accountId);

    void onAvatarUploadEnded(Uri uri, boolean success);

    void onSignInFailed(String errorText);

    /**
     * Passes the MessageDao itself along with both ids, so the listener receives the message
     * object directly.
     */
    void onMessageChangedHere(String conversationId, String messageId, MessageDao message);

    void onStringV1(String value);

    void onUnreadCounted(String accountId, List<ConversationInfo> unread);

    void onAccountRemoved(String accountId);

    void onStringZ0(String value);
}
