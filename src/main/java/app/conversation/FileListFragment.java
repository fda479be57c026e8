/*
 * Shows a conversation's files, lets the user add files through a picker and delete them after
 * confirmation. A loader with id 1010 produces the file records, and the search keyword is pushed
 * into it before each reload. onLoadFinished merges those records with pending uploads from the
 * sync state and, for an archived conversation, a matching organization entry. It then hands the
 * list to the adapter and switches between the empty view and the content view. The adapter and
 * the add-file menu are built in onCreate, before any view exists. The adapter is attached to the
 * RecyclerView only once both the view and loaded data are present.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.MessageActionService;

import app.message.MarkupPayload;

import io.veltedor.android.activity.BaseVeltedorActivity;
import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.FileUpload;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageDraft;
import io.veltedor.android.provider.FileSearchLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.attachment.AttachmentManager;


import app.chat.ui.SearchResultAdapter;

import app.main.EventBus;

import analytics.Analytics;

import app.files.ConversationUtils;
import app.files.FileUtils;


import app.db.tables.OrganizationTable;

import app.dialog.ConfirmationDialog;
import app.dialog.FileActionsDialog;

/**
 * Acts as the loader callback, the file-actions dialog listener, the adapter's item listener and
 * the add-file menu listener, so all four flows come back into this one fragment.
 */
public class FileListFragment extends ConversationSubScreenFragment implements LoaderManager.LoaderCallbacks<FileSearchLoader.FileSearchResult>, FileActionsDialog.FileActionsListener, SearchResultAdapter.ItemActionListener, AttachmentManager.AttachmentListener {

    private SearchResultAdapter adapter;
    private RecyclerView recyclerView;
    /**
     * Despite the name this is an AttachmentManager; the user's choice in it arrives through
     * onAddFromCamera, onAddFromGallery or onAddFromAnyFile.
     */
    private AttachmentManager addFileDialog;
    /**
     * The four view fields below are assigned in onCreateView and stay null until then.
     */
    private View emptyView;
    private View loadingView;
    private View contentView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id 1010 must match the one used in refreshContent, onCreateLoader and
        // onLoadFinished.
        this.getLoaderManager().initLoader(1010, null, this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        this.logger.log("onActivityResult()");
        // Request codes 0, 1 and 2 are the ones started by the camera, gallery and any-file
        // handlers; all three are handled alike.
        switch (requestCode) {
            case 0:
            case 1:
            case 2:
                // -1 is Activity.RESULT_OK.
                if (resultCode == -1) {
                    this.logger.log("onActivityResult() RESULT_OK");
                    ArrayList<Uri> fileUris = new ArrayList<Uri>();
                    // The picker may return a single URI, a list of URIs, or both; all of them are
                    // merged into one list.
                    if (intent.hasExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI")) {
                        fileUris.add(Uri.parse(intent.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI")));
                    }
                    if (intent.hasExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URIS")) {
                        fileUris.addAll(intent.getParcelableArrayListExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URIS"));
                    }
                    List<FileUpload> uploads = new ArrayList<FileUpload>();
                    for (Uri fileUri : fileUris) {
                        this.logger.log("file uri: " + fileUri.toString());
                        FileUtils.FileInfo fileInfo = FileUtils.getFileInfo(fileUri, this.app);
                        // Each upload gets a fresh random UUID, with its name and size taken from
                        // FileUtils for the URI.
                        FileUpload fileUpload = new FileUpload(fileUri.toString(), fileInfo.getName(), fileInfo.getSize(), this.conversation.getConversationId(), UUID.randomUUID().toString());
                        uploads.add(fileUpload);
                        // The upload is registered in the sync state before the refresh, so the
                        // reload shows it as a pending item at the top of the list.
                        this.dataStore.getSyncState().addUpload(fileUpload);
                        this.refreshContent();
                    }
                    // One draft with empty text carries every picked file; if the factory returns
                    // null no message is sent, though the uploads stay registered.
                    MessageDraft messageDraft = MessageDraft.Factory.create(this.dataStore, "", this.conversation.getConversationId());
                    if (messageDraft != null) {
                        messageDraft.setAttachments(uploads);
                        // The list is reloaded again once the send reports its result.
                        this.dataStore.getMessageActionService().sendNewMessage(messageDraft, new MessageActionService.Callback() {
                            @Override
                            public void onResult(MessageDao messageDao) {
                                FileListFragment.this.refreshContent();
                            }
                        });
                    }
                    break;
                }
                // Result code 1 is treated as a failure to load the file; any other result, such
                // as a cancel, ends silently.
                if (resultCode == 1) {
                    this.logger.log("onActivityResult() RESULT_LOADING_FAILED");
                    Toast.makeText(this.getActivity(), R.string.error_loading_file, Toast.LENGTH_SHORT).show();
                    break;
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    /**
     * Attaches at most once: the view must exist, the adapter must hold loaded data, and no
     * adapter may be set yet. The method is called from both onResume and onLoadFinished because
     * either one can happen first.
     */
    private void attachAdapter() {
        if (this.recyclerView != null && !this.adapter.isNotLoaded() && this.recyclerView.getAdapter() == null) {
            this.recyclerView.setAdapter(this.adapter);
        }
    }

    private void showAddFileMenu(View view) {
        this.logger.log("onNewFile()");
        addFileDialog.show(view);
    }

    @Override
    public void onAddFromCamera() {
        // The same code goes in the extra and in the request code, so the picker knows its mode
        // and onActivityResult recognises the reply; the menu is then dismissed.
        Intent intent = new Intent(this.getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 0);
        this.startActivityForResult(intent, 0);
        addFileDialog.dismiss();
        Analytics.trackEvent("File drawer screen", "Add file", "from camera");
    }

    @Override
    public void onAddFromGallery() {
        Intent intent = new Intent(this.getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 1);
        this.startActivityForResult(intent, 1);
        addFileDialog.dismiss();
        Analytics.trackEvent("File drawer screen", "Add file", "from gallery");
    }

    @Override
    public void onAddFromAnyFile() {
        Intent intent = new Intent(this.getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 2);
        this.startActivityForResult(intent, 2);
        addFileDialog.dismiss();
        Analytics.trackEvent("File drawer screen", "Add file", "from any file");
    }

    @Override
    public void onConversationUpdated(String conversationId) {
        super.onConversationUpdated(conversationId);
        // The adapter is redrawn only for the conversation this fragment shows and only while it
        // is attached.
        if (this.conversation != null && conversationId.equals(this.conversation.getConversationId()) && this.isAdded()) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onEmoticonSelected(MarkupPayload markupPayload) {
    }

    @Override
    public int getTabIndex() {
        return R.string.title_files;
    }

    @Override
    public void setSearchKeyword(String keyword) {
        // A new keyword triggers a reload through refreshContent.
        super.setSearchKeyword(keyword);
        this.refreshContent();
    }

    @Override
    public void refreshContent() {
        this.logger.log("onUpdated()");
        // Does nothing until the fragment is attached and has a conversation.
        if (!this.isAdded() || this.conversation == null) {
            return;
        }
        Loader<FileSearchLoader.FileSearchResult> fileLoader = this.getLoaderManager().getLoader(1010);
        // If the loader does not exist yet, nothing is pushed; onCreateLoader will read the
        // keyword itself.
        if (fileLoader != null) {
            ((FileSearchLoader) fileLoader).setFilter(this.getSearchKeyword());
            // onContentChanged makes a started loader reload with the new filter.
            fileLoader.onContentChanged();
        }
    }

    @Override
    public void setConversation(ConversationInfo conversation) {
        super.setConversation(conversation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here rather than in onCreateView, so they outlive view recreation and are ready
        // before the first load finishes.
        this.adapter = new SearchResultAdapter(this.getActivity(), this);
        this.addFileDialog = new AttachmentManager(this.dataStore, this.getActivity(), true);
        this.addFileDialog.setListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.attachAdapter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = (ViewGroup) inflater.inflate(R.layout.fragment_file_list, container, false);
        this.recyclerView = (RecyclerView) ConversationUtils.findView(v, R.id.recycler_view);
        this.emptyView = (View) ConversationUtils.findView(v, R.id.empty_view);
        this.contentView = (View) ConversationUtils.findView(v, R.id.content_view);
        this.loadingView = (View) ConversationUtils.findView(v, R.id.loading_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        // 1 is the vertical orientation.
        layoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(layoutManager);
        View buttonAdd = v.findViewById(R.id.button_add);
        // The add button is only wired when the conversation is non-null and canPost() is true;
        // otherwise it is hidden (8 is View.GONE).
        if (this.conversation != null && this.conversation.canPost()) {
            buttonAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileListFragment.this.showAddFileMenu(v);
                }
            });
        } else {
            buttonAdd.setVisibility(View.GONE);
        }
        // Texts shown in the empty view.
        TextView descriptionTextView = (TextView) ConversationUtils.findView(v, R.id.empty_description);
        descriptionTextView.setText(R.string.files_empty_description);
        TextView textAdd = (TextView) ConversationUtils.findView(v, R.id.text_add);
        textAdd.setText(R.string.add_file);
        if (this.conversation != null && this.conversation.canPost()) {
            textAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileListFragment.this.showAddFileMenu(v);
                }
            });
        } else {
            textAdd.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public Loader<FileSearchLoader.FileSearchResult> onCreateLoader(int loaderId, Bundle loaderBundle) {
        switch (loaderId) {
            case 1010: {
                // The loader takes the conversation and the keyword as they are at creation; later
                // keyword changes are pushed in through setFilter.
                return new FileSearchLoader(this.app, this.conversation, this.getSearchKeyword());
            }
            default: {
                // Any id other than 1010 is rejected.
                throw new RuntimeException("Unexpected loader id=" + loaderId + "!");
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<FileSearchLoader.FileSearchResult> loader, FileSearchLoader.FileSearchResult loaderData) {
        switch (loader.getId()) {
            case 1010: {
                List<SearchResultAdapter.SearchItem> searchItems = new ArrayList<SearchResultAdapter.SearchItem>();
                // The draft text is read only for an archived conversation and is used as the key
                // for an organization lookup. The organization becomes the first item only when
                // its deleteFiles flag is true.
                String draftText = this.conversation.isArchived() ? this.conversation.getDraftText() : null;
                if (!TextUtils.isEmpty(draftText)) {
                    OrganizationTable team = this.dataStore.getEventStore().findOrganization(draftText);
                    if (team != null && DataHelper.isTrue(team.deleteFiles)) {
                        searchItems.add(new SearchResultAdapter.SearchItem(team));
                    }
                }
                for (FileRecord fileRecord : loaderData.getFiles()) {
                    searchItems.add(new SearchResultAdapter.SearchItem(fileRecord));
                }
                // Pending uploads of this conversation go to the top of the list
                for (FileUpload fileUpload : this.dataStore.getSyncState().getUploads()) {
                    // Cancelled uploads and uploads of other conversations are skipped.
                    if (fileUpload.isCancelled() || !fileUpload.getConversationId().equals(this.conversation.getConversationId())) continue;
                    // Each upload is inserted at index 0, so they appear in reverse order. For
                    // example, sync-state uploads A then B give the list B, A, then the file
                    // records.
                    searchItems.add(0, new SearchResultAdapter.SearchItem(fileUpload));
                }
                this.loadingView.setVisibility(View.GONE);
                // The prefix and word patterns from the loader are passed along with the items.
                this.adapter.setItems(searchItems, loaderData.getPrefixPattern(), loaderData.getWordPattern());
                this.updateDrawerState();
                // The empty view shows only when there are no file records and no search patterns.
                // A search that matches nothing still shows the content view. Pending uploads or
                // an organization entry do not count toward this test.
                if (loaderData.getFiles().size() == 0 && loaderData.getPrefixPattern() == null && loaderData.getWordPattern() == null) {
                    this.emptyView.setVisibility(View.VISIBLE);
                    this.contentView.setVisibility(View.GONE);
                } else {
                    this.emptyView.setVisibility(View.GONE);
                    this.contentView.setVisibility(View.VISIBLE);
                }
                break;
            }
        }
        // The adapter may not have been attachable in onResume because no data had arrived yet.
        this.attachAdapter();
    }

    @Override
    public void onLoaderReset(Loader<FileSearchLoader.FileSearchResult> loader) {
    }

    @Override
    public void onItemLongClick(FileRecord file) {
        this.logger.log("onFileLongClicked()");
        // Records with size zero get no actions dialog.
        if (file.getSize() > 0L) {
            FileActionsDialog fileActionsDialog = new FileActionsDialog();
            fileActionsDialog.setFile(file);
            // Setting the target fragment lets the dialog report the chosen action back through
            // onFileAction.
            fileActionsDialog.setTargetFragment(this, 0);
            ConversationUtils.showDialog(fileActionsDialog, this.getFragmentManager(), "downloaderDialog");
        }
    }

    /**
     * Runs only while the fragment is visible and attached. When the conversation's sequence
     * number is positive, it stores that number as the conversation's file horizon and turns the
     * drawer indicator on; otherwise it turns the indicator off.
     */
    private void updateDrawerState() {
        if (this.isVisible() && this.getActivity() != null) {
            if (this.conversation.getSequenceNumber() > 0L) {
                this.dataStore.getProfileStorage().setFileHorizon(this.conversation.getConversationId(), this.conversation.getSequenceNumber());
                ((BaseVeltedorActivity) this.getActivity()).setFileDrawerIndicator(true);
            } else {
                ((BaseVeltedorActivity) this.getActivity()).setFileDrawerIndicator(false);
            }
        }
    }

    @Override
    public void onItemClick(FileRecord file) {
        this.logger.log("onFileClicked()");
        // downloadFile comes from the parent fragment.
        this.downloadFile(file);
        Analytics.trackEvent("File drawer screen", "File", "open file");
    }

    @Override
    public void onFileAction(final FileRecord file) {
        this.logger.log("onFileDeleted()");
        ConfirmationDialog deleteFile = new ConfirmationDialog();
        Bundle extras = new Bundle();
        extras.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", file.getFileName());
        extras.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", this.getString(R.string.confirm_delete_file));
        deleteFile.setArguments(extras);
        deleteFile.setListener(new ConfirmationDialog.ConfirmationListener() {
            @Override
            public void onConfirmed(Bundle extras, boolean yes) {
                Analytics.trackEvent("File drawer screen", "File", "delete file");
                FileListFragment.this.dataStore.getMessageActionService().deleteFile2(file, new Runnable() {
                    @Override
                    public void run() {
                        // Once the deletion completes, the conversation is posted as updated so that
                        // listeners of the event bus can react.
                        EventBus.getInstance().postConversationUpdated(FileListFragment.this.conversation.getConversationId());
                    }
                });
            }
        });
        ConversationUtils.showDialog(deleteFile, this.getFragmentManager(), "deleteFileDialog");
    }
}
