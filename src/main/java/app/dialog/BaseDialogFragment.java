/*
 * Common parent for the app's dialog fragments. It logs each lifecycle step through Log2. In
 * onCreate it caches the application object and its current account session in protected fields
 * for subclasses, then registers itself with the EventBus singleton. onDestroy unregisters it, so
 * registration covers the span between those two calls. Every ChatEventListener callback is a
 * no-op here, letting subclasses override just the events they handle.
 */
package app.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import app.logging.Log2;
import app.main.ChatEventListener;
import app.main.EventBus;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.ConversationItem;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageKey;

import java.util.List;

public class BaseDialogFragment extends DialogFragment implements ChatEventListener {

    /**
     * This is set in onCreate and not before, so subclass code that reads it, such as
     * buildActions, must run after super.onCreate.
     */
    protected AccountSession repository;
    protected VeltedorApplication app;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log2.debug("onActivityCreated()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log2.debug("onAttach()");
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        Log2.debug("onCancel()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh creation; a non-null one means the fragment is being rebuilt
        // from saved state.
        if (savedInstanceState == null) {
            Log2.debug("onCreate() first time");
        } else {
            Log2.debug("onCreate() repeating");
        }
        // This needs an attached activity whose Application is a VeltedorApplication; otherwise the
        // cast throws ClassCastException.
        this.app = (VeltedorApplication) getActivity().getApplication();
        this.repository = app.getCurrentAccount();
        // Registration happens on every onCreate, including after recreation. It is paired with
        // the unregister in onDestroy, so both must stay in step.
        EventBus.getInstance().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log2.debug("onCreateDialog()");
        // This only logs; the base DialogFragment still builds the default dialog.
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log2.debug("onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log2.debug("onDestroy()");
        // Undoes the registration made in onCreate, after the base class's own teardown has run.
        EventBus.getInstance().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log2.debug("onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log2.debug("onDetach()");
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log2.debug("onDismiss()");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log2.debug("onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();
        Log2.debug("onResume()");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log2.debug("onStart()");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log2.debug("onStop()");
    }

    // Events are ignored by default; subclasses override what they need.

    @Override
    public void onConversationsChanged(List<ConversationItem> conversations) {

    }

    @Override
    public void onMembersResult(String f) {

    }

    @Override
    public void onUsernameSuggestion(String a, String b) {

    }

    @Override
    public void onContactsStored() {

    }

    @Override
    public void onMessageLockChanged(MessageKey messageKey) {

    }

    @Override
    public void onSignUpCodeChecked(String a, String b, String c, String d) {

    }

    @Override
    public void onPinRemoved(String a, String b) {

    }

    @Override
    public void onAccountListsReload(String u) {

    }

    @Override
    public void onConversationUpdated(String u) {

    }

    @Override
    public void onSignInFailed(String u) {

    }

    @Override
    public void onPasswordResetResult(String v) {

    }

    @Override
    public void onSignUpResult(String a, String b) {

    }

    @Override
    public void onAccountSaved(String x) {

    }

    @Override
    public void onEmailChecked(String a, String b) {

    }

    @Override
    public void onInsufficientStorage() {

    }

    @Override
    public void onLeftConversation(String d1) {

    }

    @Override
    public void onConversationSettingsChanged(String g) {

    }

    @Override
    public void onDraftChanged(String i) {

    }

    @Override
    public void onPasswordChangeEnded(String i0) {

    }

    @Override
    public void onMessagesChanged(String conversationId, long profile) {

    }

    @Override
    public void onContactSearchStored() {

    }

    @Override
    public void onSignInDone(String m) {

    }

    @Override
    public void onMessageMarkedUnread(String n) {

    }

    @Override
    public void onStreamStored() {

    }

    @Override
    public void onConversationUnread(String o) {

    }

    @Override
    public void onOrganizationChosen(String p) {

    }

    @Override
    public void onConnectionChanged() {

    }

    @Override
    public void onSettingsToggled() {

    }

    @Override
    public void onHeaderLoaded(String q, String r) {

    }

    @Override
    public void onRegistrationResult(String r) {

    }

    @Override
    public void onSignedOutAccount(String r) {

    }

    @Override
    public void onAvatarUploadEnded(Uri sharedData, boolean hasMessage) {

    }

    @Override
    public void onStringV1(String url) {

    }

    @Override
    public void onUnreadCounted(String conversationId, List<ConversationInfo> members) {

    }

    @Override
    public void onMessageChangedHere(String a, String b, MessageDao messageDao) {

    }

    @Override
    public void onAccountRemoved(String z) {

    }

    @Override
    public void onStringZ0(String z) {

    }
}
