/*
 * Implements every ChatEventListener callback with an empty body, so a subclass or anonymous class
 * can override only the events it handles and ignore the rest. Calling any method here has no
 * effect and returns immediately. Several parameter names differ from the interface's, which Java
 * allows; callers still pass arguments in the interface's order.
 */
package app.main;

import android.net.Uri;

import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;

import java.util.List;

public class NoOpChatEventListener implements ChatEventListener {
    @Override
    public void onConversationsChanged(List<ConversationItem> items) {

    }

    @Override
    public void onMembersResult(String value) {

    }

    @Override
    public void onUsernameSuggestion(String first, String second) {

    }

    @Override
    public void onContactsStored() {

    }

    @Override
    public void onMessageLockChanged(MessageKey key) {

    }


    @Override
    public void onSignUpCodeChecked(String first, String second, String third, String fourth) {

    }

    @Override
    public void onPinRemoved(String first, String second) {

    }

    @Override
    public void onAccountListsReload(String value) {

    }

    /**
     * This parameter is named conversationName here, but the interface calls it conversationId.
     * Several other overrides reuse conversationName for arguments the interface names errorText
     * or displayName.
     */
    @Override
    public void onConversationUpdated(String conversationName) {

    }

    @Override
    public void onPasswordResetResult(String conversationName) {

    }

    @Override
    public void onSignUpResult(String first, String second) {

    }

    @Override
    public void onAccountSaved(String conversationName) {

    }

    @Override
    public void onEmailChecked(String first, String second) {

    }

    @Override
    public void onInsufficientStorage() {

    }

    @Override
    public void onLeftConversation(String value) {

    }

    @Override
    public void onConversationSettingsChanged(String conversationName) {

    }

    @Override
    public void onDraftChanged(String value) {

    }

    @Override
    public void onPasswordChangeEnded(String value) {

    }

    /**
     * The second argument is the interface's messageNr, renamed localId here.
     */
    @Override
    public void onMessagesChanged(String conversationName, long localId) {

    }

    @Override
    public void onContactSearchStored() {

    }

    @Override
    public void onMessageMarkedUnread(String value) {

    }

    @Override
    public void onStreamStored() {

    }

    @Override
    public void onConversationUnread(String value) {

    }

    @Override
    public void onOrganizationChosen(String value) {

    }


    @Override
    public void onConnectionChanged() {

    }

    @Override
    public void onSettingsToggled() {

    }

    @Override
    public void onHeaderLoaded(String first, String second) {

    }

    @Override
    public void onRegistrationResult(String value) {

    }

    @Override
    public void onSignedOutAccount(String value) {

    }

    /**
     * flag is the interface's success argument for the avatar upload.
     */
    @Override
    public void onAvatarUploadEnded(Uri uri, boolean flag) {

    }

    @Override
    public void onSignInFailed(String value) {

    }

    @Override
    public void onMessageChangedHere(String first, String second, MessageDao message) {

    }

    @Override
    public void onStringV1(String value) {

    }

    /**
     * The list holds the ConversationInfo entries the interface calls unread, though this
     * parameter is named members.
     */
    @Override
    public void onUnreadCounted(String value, List<ConversationInfo> members) {

    }


    @Override
    public void onSignInDone(String conversationName) {

    }

    @Override
    public void onAccountRemoved(String value) {

    }

    @Override
    public void onStringZ0(String value) {

    }

}
