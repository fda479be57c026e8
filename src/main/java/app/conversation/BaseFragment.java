/*
 * Base for the app's fragments: it implements every ChatEventListener callback as a no-op so
 * subclasses override only the events they handle, and it logs each lifecycle step under the
 * subclass's name. onCreate fills app and dataStore from the hosting activity's application, marks
 * the fragment active and registers it with the EventBus singleton; onDestroy clears the flag and
 * unregisters it. Subclasses that read app or dataStore must call super.onCreate before doing so.
 */
package app.conversation;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.main.ChatEventListener;
import app.main.EventBus;
import app.logging.Logger;
import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;

import java.util.List;

public class BaseFragment extends Fragment implements ChatEventListener {

    /**
     * getClass() resolves to the runtime subclass, so an AddMembersFragment logs under
     * "AddMembersFragment".
     */
    protected final Logger logger = new Logger(getClass().getSimpleName());

    /**
     * True from onCreate until onDestroy, the same span as the EventBus registration.
     */
    protected boolean active = false;

    /**
     * Null until onCreate runs.
     */
    protected VeltedorApplication app;

    /**
     * Read once from app in onCreate; this class does not update it afterwards.
     */
    protected AccountSession dataStore;

    // --- ChatEventListener methods ---

    @Override
    public void onDraftChanged(String value) {
    }

    @Override
    public void onPasswordChangeEnded(String value) {
    }

    @Override
    public void onAccountListsReload(String value) {
    }

    @Override
    public void onRegistrationResult(String value) {
    }

    @Override
    public void onUsernameSuggestion(String first, String second) {
    }

    @Override
    public void onConversationsChanged(List<ConversationItem> conversations) {
    }

    @Override
    public void onSignInFailed(String value) {
    }

    @Override
    public void onMessageLockChanged(MessageKey lastMessage) {
    }

    @Override
    public void onHeaderLoaded(String first, String second) {
    }

    @Override
    public void onConversationUpdated(String value) {
    }

    @Override
    public void onConversationUnread(String value) {
    }

    @Override
    public void onStreamStored() {
    }

    @Override
    public void onSettingsToggled() {
    }

    @Override
    public void onSignedOutAccount(String value) {
    }

    @Override
    public void onMessageChangedHere(String localId, String type, MessageDao messageData) {
    }

    @Override
    public void onConnectionChanged() {
    }

    @Override
    public void onContactSearchStored() {
    }

    @Override
    public void onAccountSaved(String value) {
    }

    @Override
    public void onContactsStored() {
    }

    @Override
    public void onSignUpCodeChecked(String localId, String serverId, String type, String data) {
    }

    @Override
    public void onMessageMarkedUnread(String value) {
    }

    @Override
    public void onSignUpResult(String first, String second) {
    }

    @Override
    public void onPinRemoved(String first, String second) {
    }

    @Override
    public void onAccountRemoved(String value) {
    }

    @Override
    public void onEmailChecked(String first, String second) {
    }

    @Override
    public void onConversationSettingsChanged(String value) {
    }

    @Override
    public void onStringV1(String value) {
    }

    @Override
    public void onMembersResult(String text) {
    }

    @Override
    public void onAvatarUploadEnded(Uri videoLinkUri, boolean videoLinkRemoved) {
    }

    @Override
    public void onSignInDone(String value) {
    }

    @Override
    public void onLeftConversation(String value) {
    }

    @Override
    public void onPasswordResetResult(String value) {
    }

    @Override
    public void onOrganizationChosen(String value) {
    }

    @Override
    public void onUnreadCounted(String value, List<ConversationInfo> conversations) {
    }

    @Override
    public void onMessagesChanged(String fileUrl, long offset) {
    }

    @Override
    public void onInsufficientStorage() {
    }

    @Override
    public void onStringZ0(String value) {
    }

    // --- Overridden methods ---

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logger.debug("onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logger.debug("onCreate()");
        super.onCreate(savedInstanceState);
        Activity activity = getActivity();
        // Assumes the application object is a VeltedorApplication; any other type throws
        // ClassCastException.
        app = (VeltedorApplication) activity.getApplication();
        dataStore = app.getCurrentAccount();
        active = true;
        // Registered last so that event handlers run only once app, dataStore and active are set.
        EventBus.getInstance().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        logger.debug("onCreateView()");
        // Fragment's default returns null unless a layout was given to its constructor, so
        // subclasses with a screen override this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        logger.debug("onDestroy()");
        super.onDestroy();
        active = false;
        // Pairs with the register call in onCreate; a subclass overriding onDestroy must still
        // call super or it stays registered after destruction.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        logger.debug("onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        logger.debug("onDetach()");
        super.onDetach();
    }

    /**
     * Like the other lifecycle overrides here, this only logs and delegates to Fragment.
     */
    @Override
    public void onPause() {
        logger.debug("onPause()");
        super.onPause();
    }

    @Override
    public void onResume() {
        logger.debug("onResume()");
        super.onResume();
    }

    @Override
    public void onStart() {
        logger.debug("onStart()");
        super.onStart();
    }

    @Override
    public void onStop() {
        logger.debug("onStop()");
        super.onStop();
    }
}
