/*
 * Base class for fragments shown as sub-screens of a conversation. It holds the shared
 * conversation, a search keyword and a file waiting to be downloaded. downloadFile chooses a path
 * by platform version. On Android Q and later, images open in a viewer and other files go through
 * a create-document picker, whose result comes back in onActivityResult. Earlier versions first
 * request storage permission, resuming in onRequestPermissionsResult, then download through the
 * system DownloadManager or a DownloaderDialog depending on size. The three pieces of state
 * survive recreation, and matching conversation or account reloads call the subclass's
 * refreshContent.
 */
package app.conversation;

import io.veltedor.android.R;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.download.HttpClient;
import app.files.ConversationUtils;
import app.main.EventBus;
import app.dialog.AssignTaskDialog;
import app.dialog.DownloaderDialog;

import io.veltedor.android.activity.VeltedorConversationActivity;
import io.veltedor.android.activity.ViewImageActivity;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.storage.ContactStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class ConversationSubScreenFragment extends BaseFragment {
    /**
     * File held between starting a save or permission request and handling its result. It is
     * cleared once the dialog is shown or the retry has run.
     */
    private FileRecord pendingFile;
    protected ConversationInfo conversation;
    private String searchKeyword;

    public ConversationSubScreenFragment() {
        super();
    }

    /**
     * Posts a message-changed event keyed by conversation id and message number; used as the
     * callback after an assignment.
     */
    private static void postMessageUpdate(MessageDao message) {
        EventBus.getInstance().postMessageChanged(message.getConversationId(), message.getMessageNr());
    }

    public String getSearchKeyword() {
        return searchKeyword;
    }

    protected boolean isSearchActive() {
        // Defaults to true. It turns false only inside VeltedorConversationActivity, when there is no
        // current sub-screen or that sub-screen reports no active search.
        boolean isSearch = true;

        if (getActivity() != null && getActivity() instanceof VeltedorConversationActivity) {
            ConversationSubScreenFragment fragment = ((VeltedorConversationActivity)getActivity()).getConversationFragment();
            if (fragment == null || !fragment.isSearchActive()) {
                isSearch = false;
            }
        }

        return isSearch;
    }

    public void setSearchKeyword(String searchKeyword) {
        this.searchKeyword = searchKeyword;
    }

    /**
     * Logs the chosen ids and passes them to the message action service, whose callback posts a
     * change event for the updated message.
     */
    private void assignTask(final MessageDao message, List<String> accountIds) {
        logger.debug("task assigned to: " + accountIds.toString());

        dataStore.getMessageActionService().itAssignees(message, accountIds, (m) -> { postMessageUpdate(m); });
    }

    public abstract int getTabIndex();

    protected void downloadFile(FileRecord file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            String mimeType = file.getMimeType();
            // Images are not saved; they open in ViewImageActivity instead.
            if (mimeType.startsWith("image")) {
                ViewImageActivity.Companion.start(requireContext(), file);
                return;
            }

            // Remembered because onActivityResult only receives the chosen URI, not which file to
            // write there.
            pendingFile = file;

            Intent saveActivity = new Intent(Intent.ACTION_CREATE_DOCUMENT)
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .setType(file.getMimeType())
                    .putExtra(Intent.EXTRA_TITLE, file.getFileName());
            // Request code 5 is matched in onActivityResult.
            startActivityForResult(saveActivity, 5);
        } else {
            if (ContextCompat.checkSelfPermission(app, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                pendingFile = file;
                // Request code 1 is matched in onRequestPermissionsResult, which calls this method
                // again once permission is granted.
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
            } else {
                // Files above 5242880 bytes go to DownloadManager, which shows a notification on
                // completion; smaller ones are fetched by a DownloaderDialog.
                if (file.getFileSize() > 5242880) {
                    // The URL is the HTTP client's base URL followed by the file's preview thumb
                    // path.
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(HttpClient.getBaseUrl() + file.getPreviewThumb()));

                    String mimeType = file.getMimeType();
                    String fileName = file.getFileName();

                    logger.debug("openFile(): " + fileName + ", " + mimeType);
                    if (mimeType.startsWith("image")) {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, fileName);
                    } else {
                        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                    }

                    request.allowScanningByMediaScanner();
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

                    // The request carries the stored cookie, when there is one, and the app's user
                    // agent.
                    String cookie = dataStore.getCookie();
                    if (cookie != null) {
                        request.addRequestHeader("Cookie", cookie);
                    }

                    request.addRequestHeader("User-Agent", HttpClient.getUserAgent(app));
                    request.setMimeType(mimeType);

                    DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

                    manager.enqueue(request);

                    Toast.makeText(app, R.string.download_started, Toast.LENGTH_SHORT).show();
                } else {
                    DownloaderDialog dialog = new DownloaderDialog();
                    dialog.setFile(file);
                    ConversationUtils.showDialog(dialog, getFragmentManager(), "downloaderDialog");
                }
            }
        }
    }

    public abstract void refreshContent();

    public void setConversation(ConversationInfo conversation) {
        this.conversation = conversation;
    }

    /**
     * Builds three lists for the assignment dialog: candidates, mentioned contacts and preselected
     * participants. The chosen ids are passed to assignTask.
     */
    protected void showAssignTaskDialog(MessageDao message, ConversationInfo conversation) {
        ContactStore contacts = dataStore.getLabelCache();
        List<AccountView> candidates = contacts.getConversationContacts(message.getConversationId(), true);
        List<AccountView> filteredCandidates = new ArrayList();
        Iterator candidateIterator = candidates.iterator();

        AccountView cv;
        while(candidateIterator.hasNext()) {
            cv = (AccountView)candidateIterator.next();
            // Keeps contacts whose status is "active" and who are not already a member, starred or
            // muted in the conversation.
            if (cv.getMkAccountStatus() != null && cv.getMkAccountStatus().equals("active") && !conversation.containsMemberId(cv.getAccountId()) && !conversation.containsStarredId(cv.getAccountId()) && !conversation.containsMutedId(cv.getAccountId())) {
                filteredCandidates.add(cv);
            }
        }

        List<String> mentionsRaw = message.getMentions();
        List<String> mentions = new ArrayList();
        if (mentionsRaw != null) {
            mentions.addAll(mentionsRaw);
        }

        List<AccountView> mentionsContacts = contacts.getContacts(mentions, false);
        Iterator iterator = mentionsContacts.iterator();

        // Appends each mentioned contact whose account id is not yet among the candidates. The
        // inner do-while scans the list, and continue mentionLoop moves to the next mention once
        // the scan runs out. Mentions are added even when the filter above excluded them, but
        // never twice. For example, candidates A, B and mentions B, C end as A, B, C.
        mentionLoop:
        while(iterator.hasNext()) {
            cv = (AccountView)iterator.next();
            Iterator filteredIterator = filteredCandidates.iterator();

            AccountView account;
            do {
                if (!filteredIterator.hasNext()) {
                    filteredCandidates.add(cv);
                    continue mentionLoop;
                }

                account = (AccountView)filteredIterator.next();
            } while(!account.getAccountId().equals(cv.getAccountId()));
        }

        // Conversation participants known to the label cache are preselected; unknown ids are
        // dropped.
        List<AccountView> preselect = new ArrayList();
        iterator = conversation.getParticipantIds().iterator();

        while(iterator.hasNext()) {
            String contactId = (String)iterator.next();
            AccountView c = contacts.getContact(contactId);
            if (c != null) {
                preselect.add(c);
            }
        }

        AssignTaskDialog dialog = new AssignTaskDialog();
        dialog.setMembers(filteredCandidates, preselect, mentionsContacts, (res) -> assignTask(message, res));
        ConversationUtils.showDialog(dialog, getFragmentManager(), "AssignTaskDialog");
    }

    /**
     * Only a reload for the signed-in account's own id refreshes the content.
     */
    @Override
    public void onAccountListsReload(String contactId) {
        super.onAccountListsReload(contactId);
        if (dataStore.getAccountId().equals(contactId)) {
            refreshContent();
        }
    }

    /**
     * Result of the create-document picker. Non-null data carries the destination URI, and a
     * DownloaderDialog writes the pending file there. Any other result, including a cancelled
     * picker with null data, goes to the superclass and leaves pendingFile set.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 5 && data != null) {
            DownloaderDialog dialog = new DownloaderDialog();
            dialog.setFileAndUri(this.pendingFile, data.getData());
            this.pendingFile = null;
            ConversationUtils.showDialog(dialog, getFragmentManager(), "downloaderDialog");
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Restores the keyword, the conversation and the pending file from the keys written in
     * onSaveInstanceState, unwrapping the objects from HeavyState. It also enables the options
     * menu for every subclass.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.searchKeyword = null;
        if (savedInstanceState != null) {
            this.searchKeyword = savedInstanceState.getString("io.veltedor.android.fragment.ConversationSubScreenFragment.KEY_SEARCH_KEYWORD");
            HeavyState<ConversationInfo> convState = savedInstanceState.getParcelable("io.veltedor.android.fragment.ConversationSubScreenFragment.KEY_CONVERSATION");
            this.conversation = convState.getValue();
            HeavyState<FileRecord> fileState = savedInstanceState.getParcelable("io.veltedor.android.fragment.ConversationSubScreenFragment.KEY_LAST_FILE_REQUEST");
            this.pendingFile = fileState.getValue();
        }

        this.setHasOptionsMenu(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // grantResults[0] == 0 means PackageManager.PERMISSION_GRANTED. The retry is posted to
            // the main thread only when the fragment is still attached and a file is pending. A
            // denial shows a toast and keeps pendingFile.
            if (grantResults.length > 0 && grantResults[0] == 0) {
                if (this.isAdded() && this.pendingFile != null) {
                    this.app.postMain(new Runnable() {
                        @Override
                        public void run() {
                            ConversationSubScreenFragment.this.downloadFile(ConversationSubScreenFragment.this.pendingFile);
                            ConversationSubScreenFragment.this.pendingFile = null;
                        }
                    });
                }
            } else {
                Toast.makeText(this.getActivity(), R.string.storage_permission_denied, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * The conversation and the pending file are wrapped in HeavyState even when null, which
     * matches onCreate unwrapping them without a null check.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("io.veltedor.android.fragment.ConversationSubScreenFragment.KEY_CONVERSATION", new HeavyState(this.conversation));
        outState.putParcelable("io.veltedor.android.fragment.ConversationSubScreenFragment.KEY_LAST_FILE_REQUEST", new HeavyState(this.pendingFile));
        outState.putString("io.veltedor.android.fragment.ConversationSubScreenFragment.KEY_SEARCH_KEYWORD", this.searchKeyword);
        super.onSaveInstanceState(outState);
    }

    /**
     * Refreshes only when the updated id matches this fragment's conversation, so nothing happens
     * until a conversation has been set or restored.
     */
    @Override
    public void onConversationUpdated(String contactId) {
        super.onConversationUpdated(contactId);
        if (this.conversation != null && contactId.equals(this.conversation.getConversationId())) {
            this.refreshContent();
        }

    }
}
