/*
 * Hosts a dialog fragment that edits an existing message or writes a new pin, task or private
 * task, along with its attached files. Callers pass mode, conversation and message through
 * initialize before the fragment is created. After recreation, onCreate restores them from the
 * saved bundle, copies the message's files into existingFiles and fullList, and announces writing
 * and a message lock, which onDestroy releases. Files come from the picker activity, from pasted
 * files and from the message itself, and refreshAdapter rebuilds the shown list after each change.
 * save turns the text and both lists into a draft, then sends it, creates a private task, offers
 * deletion or just closes; dismiss cancels unfinished uploads unless save ran.
 */
package app.dialog;

import io.veltedor.android.R;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;
import app.attachment.AttachmentManager;
import app.chat.ui.ItemPickerAdapter;
import app.logging.Log2;
import app.main.EventBus;
import app.message.MarkupPayload;
import app.text.FontManager;
import app.ui.decor.DividerDecoration;
import app.files.ConversationUtils;
import app.files.FileUtils;

import io.veltedor.android.activity.FilePickerActivity;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.FileUpload;
import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.MessageDraft;
import io.veltedor.android.dao.MessageKey;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;
import io.veltedor.android.view.ConversationInput;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import veltedor.data.event.Conv_EndWriting;
import veltedor.data.event.Conv_SetWriting;
import veltedor.data.event.EventTypes;

// Dialog for editing a message or writing a new pin or task, with file attachments.
public class EditMessageDialog extends BaseDialogFragment implements AttachmentManager.AttachmentListener, ConversationInput.ConversationHost, ItemPickerAdapter.ItemSelectionListener, FilePreviewDialog.FilePreviewListener {
    /**
     * Chosen through initialize or restored in onCreate; its editable flag decides whether save
     * edits this.message or builds a new draft.
     */
    private Mode mode;
    private String conversationId;
    /**
     * The message being edited; may be null for new items, and most methods check for null before
     * reading it.
     */
    private MessageDao message;
    private ConversationInput text;
    private EditText title;
    private ItemPickerAdapter adapter;
    /**
     * Text typed so far, captured in onStop; onCreateView prefers it over the message text, so
     * returning from the file picker keeps what was typed.
     */
    private String draftText;
    private AttachmentManager attachmentManager;
    private RecyclerView list;
    /**
     * Files already stored on the message; they are shown and saved as uploads that are already
     * complete, with the preview thumb as their URI.
     */
    private List<FileRecord> existingFiles = new ArrayList<>();
    /**
     * Uploads added in this dialog, plus any pending uploads copied from the message in onCreate.
     */
    private List<FileUpload> fullList = new ArrayList<>();
    /**
     * Set by save before it sends or closes, so dismiss does not cancel uploads that the saved
     * message still needs.
     */
    private boolean saved = false;
    // Set when the message text could not be parsed; saving then stays off, so the unreadable
    // text is not replaced by the empty input.
    private boolean parseFailed = false;

    // Whether the draft differs from the original message in title, text or attached files.
    private static boolean isModified(MessageDraft draft, MessageDao message) {
        // A change to the title alone counts as modified; save stores the title through
        // setSourceConversationId, and the original sits in getForwardedFrom.
        if(!Objects.equals(draft.getSourceConversationId(), message.getForwardedFrom())) {
            return true;
        }

        boolean sameText;
        try {
            // The draft holds plain text, so the stored message is converted to plain text before
            // the two are compared.
            sameText = Objects.equals(draft.getText(), XmlToPlainTextParser.parse(message.getMessage()));
        }
        catch(XmlToMessageParser.MessageParseException e) {
            // If the original cannot be parsed, the text cannot be compared, so the draft is
            // treated as changed and gets sent.
            return true;
        }

        if(!sameText) {
            return true;
        }

        // Files are compared as sets of URIs: originals by preview thumb and draft uploads by URI.
        // This works because save builds uploads for kept files with the preview thumb as URI. For
        // example, originals {a, b} with b removed give draft {a}, which counts as modified; order
        // and duplicates are ignored.
        Set<String> originalFiles = new HashSet<>();
        List<FileRecord> files = message.getNodes(true);
        if(files != null) {
            for(FileRecord file : files) {
                originalFiles.add(file.getPreviewThumb());
            }
        }

        Set<String> draftFiles = new HashSet<>();
        List<FileUpload> uploads = draft.getAttachments();
        if(uploads != null) {
            for(FileUpload upload : uploads) {
                draftFiles.add(upload.getUri());
            }
        }

        return !draftFiles.equals(originalFiles);
    }

    /**
     * Rebuilds the adapter from scratch, existing files first and then fullList, so it must be
     * called after any change to either list.
     */
    private void refreshAdapter() {
        List<ItemPickerAdapter.PickerItem> items = new ArrayList<>();
        List<FileRecord> files = this.existingFiles;
        if(files != null) {
            for(FileRecord file : files) {
                // Each existing file is wrapped as an upload at progress 100 with its upload URL
                // set, so it shows as finished. A new random id is made on every refresh.
                FileUpload upload = new FileUpload(file.getPreviewThumb(), file.getFileName(), file.getFileSize(), this.conversationId, UUID.randomUUID().toString());
                upload.setProgress(100);
                upload.setUploadUrl(file.getPreviewThumb());
                upload.setThumbUrls(file.getThumbSizesJson());
                items.add(new ItemPickerAdapter.PickerItem(upload));
            }
        }

        List<FileUpload> uploads = this.fullList;
        if(uploads != null) {
            for(FileUpload upload : uploads) {
                items.add(new ItemPickerAdapter.PickerItem(upload));
            }
        }

        this.adapter.setItems(items);
    }

    @Override
    public void onAddFromCamera() {
        // Each picker entry hides the keyboard, starts the picker activity with a request code (0
        // camera, 1 gallery, 2 any file) and closes the attachment menu. The same code goes in the
        // extra and in startActivityForResult, because onActivityResult only accepts these three
        // codes.
        ConversationUtils.setSoftInputVisible(this.requireActivity(), false, this.text);
        Intent intent = new Intent(this.getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 0);
        this.startActivityForResult(intent, 0);
        this.attachmentManager.dismiss();
        Analytics.trackEvent("Edit message popup", "Add file", "from camera");
    }

    @Override
    public void onAddFromAnyFile() {
        ConversationUtils.setSoftInputVisible(this.requireActivity(), false, this.text);
        Intent intent = new Intent(this.requireActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 2);
        this.startActivityForResult(intent, 2);
        this.attachmentManager.dismiss();
        Analytics.trackEvent("Edit message popup", "Add file", "from any file");
    }

    @Override
    public void onAddFromGallery() {
        ConversationUtils.setSoftInputVisible(this.requireActivity(), false, this.text);
        Intent intent = new Intent(this.getActivity(), FilePickerActivity.class);
        intent.putExtra("io.veltedor.android.activity.FilePickerActivity.EXTRA_REQUEST_CODE", 1);
        this.startActivityForResult(intent, 1);
        this.attachmentManager.dismiss();
        Analytics.trackEvent("Edit message popup", "Add file", "from gallery");
    }

    @Override
    public void attachFiles(List<FileRecord> files) {
        // Pasted files already have stored URLs, so they are added as finished uploads and, unlike
        // addFile, are not handed to the sync state.
        Log2.info("onFilesPasted(): %d", files.size());
        for(FileRecord file : files) {
            FileUpload upload = new FileUpload(file.getPreviewThumb(), file.getFileName(), file.getFileSize(), this.conversationId, UUID.randomUUID().toString());
            upload.setProgress(100);
            upload.setThumbUrls(file.getThumbSizesJson());
            upload.setUploadUrl(file.getPreviewThumb());
            this.fullList.add(upload);
        }

        this.refreshAdapter();
        Analytics.trackEvent("Edit message popup", "Add file", "from clipboard");
    }

    /**
     * Picked files start without an upload URL and are registered with the sync state, which
     * performs the upload. dismiss cancels any upload that still has no URL.
     */
    private void addFile(Uri uri, String name, long size) {
        FileUpload upload = new FileUpload(uri.toString(), name, size, this.conversationId, UUID.randomUUID().toString());
        this.fullList.add(upload);
        this.repository.getSyncState().addUpload(upload);
        this.refreshAdapter();
    }

    private void save() {
        Log2.info("save()");
        String messageText = this.text.getText().toString();
        // Attachments are new uploads followed by the kept existing files. Each existing file is
        // converted the same way as in refreshAdapter, so isModified can match it by preview
        // thumb.
        List<FileUpload> attachments = new ArrayList<>(this.fullList);
        List<FileRecord> files = this.existingFiles;
        if(files != null) {
            for(FileRecord file : files) {
                FileUpload upload = new FileUpload(file.getPreviewThumb(), file.getFileName(), file.getFileSize(), this.conversationId, UUID.randomUUID().toString());
                upload.setProgress(100);
                upload.setUploadUrl(file.getPreviewThumb());
                upload.setThumbUrls(file.getThumbSizesJson());
                attachments.add(upload);
            }
        }

        // Set before any branch, so even the empty-input and delete paths stop dismiss from
        // cancelling uploads.
        this.saved = true;
        // Empty text with no files: a new item is simply dropped, while an edited message goes to
        // a delete confirmation instead of being saved empty.
        if(TextUtils.isEmpty(messageText) && attachments.size() == 0) {
            if(!this.mode.editable) {
                ConversationUtils.setSoftInputVisible(this.requireActivity(), false, this.text);
                this.dismiss();
                return;
            }

            // An edited message left empty is offered for deletion
            ConfirmationDialog confirmationDialog = new ConfirmationDialog();
            Bundle arguments = new Bundle();
            arguments.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", this.getString(R.string.CONFIRM_DELETE_MESSAGE));
            arguments.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON", this.getString(R.string.DELETE));
            arguments.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", this.getString(R.string.DELETE_MESSAGE_TITLE));
            confirmationDialog.setArguments(arguments);
            confirmationDialog.setListener((args, confirmed) -> this.onDeleteConfirmed(args, confirmed));
            ConversationUtils.showDialog(confirmationDialog, this.requireFragmentManager(), "deleteMessageDialog");
            return;
        }

        Mode currentMode = this.mode;
        MessageDraft draft = null;
        if(currentMode.editable) {
            Analytics.trackEvent("Edit message popup", "Edit message", "save");
            String titleText = null;
            // The title is only read when the message already had one, in getForwardedFrom. An
            // emptied title becomes the placeholder string, which onCreateView later hides from
            // the field.
            if(!TextUtils.isEmpty(this.message.getForwardedFrom())) {
                titleText = this.title.getText().toString();
                if(TextUtils.isEmpty(titleText)) {
                    titleText = this.getString(R.string.NO_TITLE_PLACEHOLDER);
                }
            }

            // ofEdit may return null, and then nothing is sent; only the keyboard is hidden at the
            // end.
            draft = MessageDraft.Factory.ofEdit(this.message, messageText);
            if(draft != null) {
                draft.setSourceConversationId(titleText);
            }
        }
        else if(currentMode == Mode.NEW_PRIVATE_TASK) {
            this.repository.getMessageActionService().addTodoAsync(messageText, attachments).as(com.uber.autodispose.AutoDispose.autoDisposable(com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider.from(this)))
                    .subscribe(created -> this.onPrivateTaskCreated(created));
        }
        else {
            if(currentMode == Mode.NEW_PIN) {
                Analytics.trackEvent("Edit message popup", "New message", "pin");
                // New pins and tasks are sent as commands in the message text; for example, "buy
                // milk" in NEW_TASK becomes "/task buy milk".
                messageText = "/pin " + messageText;
            }
            else if(currentMode == Mode.NEW_TASK) {
                Analytics.trackEvent("Edit message popup", "New message", "task");
                messageText = "/task " + messageText;
            }

            draft = MessageDraft.Factory.create(this.repository, messageText, this.conversationId);
        }

        if(draft != null) {
            draft.setAttachments(attachments);
            // Unchanged edits close without sending. New drafts skip this check, since there is no
            // original to compare with.
            if(this.mode.editable && !EditMessageDialog.isModified(draft, this.message)) {
                Log2.info("No edits done, dismissing dialog");
                ConversationUtils.setSoftInputVisible(this.requireActivity(), false, this.text);
                this.dismiss();
                return;
            }

            // The dialog stays open until the service reports the saved message; onMessageSaved
            // then dismisses it and broadcasts the update.
            this.repository.getMessageActionService().sendNewMessage(draft, savedMessage -> this.onMessageSaved(savedMessage));
        }

        ConversationUtils.setSoftInputVisible(this.requireActivity(), false, this.text);
    }

    @Override
    public String getConversationId() {
        return this.conversationId;
    }

    @Override
    public RecyclerView getSuggestionView() {
        // Gives the input the list it uses for suggestions, which is the vertical list from
        // onCreateView and not the attachment strip.
        return this.list;
    }

    @Override
    public void onItemSelected(ItemPickerAdapter.PickerItem item) {
        FilePreviewDialog previewDialog = new FilePreviewDialog();
        previewDialog.setFile(item);
        // The target fragment lets the preview dialog report back to this fragment through its
        // listener interface.
        previewDialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(previewDialog, this.requireFragmentManager(), "FilePreviewDialog");
    }

    private void onAttachClick(View container, View clicked) {
        this.attachmentManager.show(container);
    }

    private void onCloseClick(View clicked) {
        this.dismiss();
    }

    private void onDeleteConfirmed(Bundle args, boolean confirmed) {
        Analytics.trackEvent("Edit message popup", "Edit message", "delete");
        // The delete runs through the message service, and the dialog closes only when
        // onDeleteDone receives the result.
        this.repository.getMessageActionService().deleteMessage2(this.message, deleted -> this.onDeleteDone(deleted));
    }

    private void onDeleteDone(MessageDao message) {
        this.dismiss();
        // Other screens learn of the change through the event bus, keyed by conversation and
        // message uid.
        EventBus.getInstance().notifyMessageUpdated(message.getConversationId(), message.getMessageUid(), message);
    }

    private boolean onMenuItemClick(MenuItem menuItem) {
        // Only the save item is handled; returning false for other items leaves them to other
        // handlers.
        if(menuItem.getItemId() == R.id.MENU_SAVE) {
            this.save();
            return true;
        }

        return false;
    }

    private void onPrivateTaskCreated(MessageDao message) {
        this.dismiss();
    }

    private void onMessageSaved(MessageDao message) {
        this.dismiss();
        EventBus.getInstance().notifyMessageUpdated(message.getConversationId(), message.getMessageUid(), message);
    }

    @Override
    public void onEmoticonSelected(MarkupPayload payload) {
        String emoticon = payload.getDescription() + " ";
        // A selection index of -1 (no selection) is clamped to 0, and min/max order the range. For
        // example, start 5 and end 2 replace characters 2 to 5 with the emoticon and a trailing
        // space.
        int start = Math.max(this.text.getSelectionStart(), 0);
        int end = Math.max(this.text.getSelectionEnd(), 0);
        this.text.getText().replace(Math.min(start, end), Math.max(start, end), emoticon, 0, emoticon.length());
        Analytics.trackEvent("Edit message popup", "Add emoticon", payload.getDescription());
    }

    @Override
    public void onFileSelected(ItemPickerAdapter.PickerItem item) {
        // Removes the chosen item from whichever list holds it. An existing file matches when the
        // item's URI equals its preview thumb; only the first match is removed, and the loop stops
        // at once, so the list is never changed while the iteration goes on.
        Log2.info("onFileRemove()");
        if(this.existingFiles != null) {
            Iterator<FileRecord> iterator = this.existingFiles.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                FileRecord file = iterator.next();
                if(item.getContact().getUri().equals(file.getPreviewThumb())) {
                    this.existingFiles.remove(file);
                    break;
                }
            }
        }

        // A new upload is removed by object identity and its transfer is cancelled in the sync
        // state.
        if(this.fullList != null && this.fullList.contains(item.getContact())) {
            this.fullList.remove(item.getContact());
            this.repository.getSyncState().cancelUpload(item.getContact());
        }

        this.refreshAdapter();
    }

    @Override
    public void onConversationUpdated(String updatedConversationId) {
        // Ignored unless the fragment is attached and the update is for its own conversation.
        if(updatedConversationId != null && this.isAdded() && updatedConversationId.equals(this.conversationId)) {
            this.refreshAdapter();
        }
    }

    /**
     * Must be called before the fragment is created, since onCreate reads these fields when no
     * saved state exists.
     */
    public void initialize(Mode mode, String conversationId, MessageDao message) {
        this.message = message;
        this.mode = mode;
        this.conversationId = conversationId;
    }

    @Override
    public void dismiss() {
        // super.dismiss runs first, so the cleanup below happens after the dialog is already
        // closing.
        super.dismiss();
        Log2.info("dismiss()");
        if(!this.saved) {
            // Drop uploads that were added here but never finished uploading
            Iterator<FileUpload> iterator = this.fullList.iterator();
            while(true) {
                if(!iterator.hasNext()) {
                    break;
                }

                FileUpload upload = iterator.next();
                if(upload.getUploadUrl() == null) {
                    this.repository.getSyncState().cancelUpload(upload);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log2.info("onActivityResult()");
        // Only the three picker request codes are handled here; any other code goes to the base
        // class.
        if(requestCode != 0 && requestCode != 1 && requestCode != 2) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        // -1 is Activity.RESULT_OK. The picker may return a single URI, a list of URIs or both,
        // and all of them are added in order.
        if(resultCode == -1) {
            Log2.info("onActivityResult() RESULT_OK");
            ArrayList<Uri> uris = new ArrayList<>();
            if(data.hasExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI")) {
                uris.add(Uri.parse(data.getStringExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URI")));
            }

            if(data.hasExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URIS")) {
                uris.addAll(data.getParcelableArrayListExtra("io.veltedor.android.activity.FilePickerActivity.RESULT_FILE_URIS"));
            }

            for(Uri uri : uris) {
                // File name and size are looked up from the URI before the upload is created.
                FileUtils.FileInfo fileInfo = FileUtils.getFileInfo(uri, this.app);
                String name = fileInfo.getName();
                long size = fileInfo.getSize();
                Log2.info("file uri: %s", uri.toString());
                this.addFile(uri, name, size);
            }

            return;
        }

        // Result code 1 is the picker's loading-failed result and shows a toast; any other result,
        // such as a cancel, is ignored silently.
        if(resultCode != 1) {
            return;
        }

        Log2.info("onActivityResult() RESULT_LOADING_FAILED");
        Toast.makeText(this.getActivity(), R.string.FILE_LOAD_FAILED, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.adapter = new ItemPickerAdapter(this.getActivity(), this);
        (this.attachmentManager = new AttachmentManager(this.repository, this.getActivity())).setListener(this);
        if(savedInstanceState != null) {
            // After recreation the message, mode and conversation come back from the bundle
            // written in onSaveInstanceState, replacing what initialize set.
            this.message = (MessageDao) ((HeavyState) savedInstanceState.getParcelable("io.veltedor.android.dialog.EditMessageDialog.KEY_MESSAGE")).getValue();
            this.mode = Mode.valueOf(savedInstanceState.getString("io.veltedor.android.dialog.EditMessageDialog.KEY_MODE"));
            this.conversationId = savedInstanceState.getString("io.veltedor.android.dialog.EditMessageDialog.KEY_CONVERSATION_ID");
        }

        if(this.message != null) {
            // The lists are copied so that adding and removing attachments here does not change
            // the message's own lists.
            List<FileRecord> files = this.message.getNodes(true);
            if(files != null) {
                this.existingFiles = new ArrayList<>(files);
            }

            if(this.message.getUploads() != null) {
                this.fullList = new ArrayList<>(this.message.getUploads());
            }

            if(this.message.getConversationId() != null) {
                // Announces that the user is writing in this conversation; onDestroy sends the
                // matching end event.
                this.repository.getEventsHelper().addConversationEvent(new Conv_SetWriting(new Conv_SetWriting.Params(this.message.getConversationId()), EventTypes.generateId()), this.message.getConversationId());
            }

            // The lock key carries this account's id to mark the message as locked by this user.
            // onDestroy sends the same key without an account id, which releases it.
            MessageKey messageKey = new MessageKey();
            messageKey.setLockAccountId(this.repository.getAccountId());
            messageKey.setMessageId(this.message.getMessageUid());
            messageKey.setConversationId(this.message.getConversationId());
            EventBus.getInstance().onMessageLockChanged(messageKey);
        }

        // Phones get a full-screen theme; tablets keep the default style and are sized in onStart.
        if(!ConversationUtils.isTablet(this.requireActivity())) {
            this.setStyle(0, R.style.FullScreenDialogTheme);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before the dialog's content
        // is set, which is why it happens here rather than in onCreateView.
        dialog.getWindow().requestFeature(1);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = View.inflate(this.getActivity(), R.layout.edit_message_dialog, null);
        this.text = (ConversationInput) root.findViewById(R.id.CONVERSATION_INPUT);
        this.title = (EditText) root.findViewById(R.id.TITLE_INPUT);
        RecyclerView gridView = (RecyclerView) root.findViewById(R.id.ATTACHMENT_LIST);
        this.list = (RecyclerView) root.findViewById(R.id.PENDING_FILES_LIST);
        RecyclerView.ItemDecoration divider = new DividerDecoration(this.requireContext());
        this.list.addItemDecoration(divider);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        this.list.setLayoutManager(layoutManager);
        this.title.setTypeface(FontManager.getInstance().getOpenSans400());
        this.text.setTypeface(FontManager.getInstance().getOpenSans400());
        View attachButton = (View) ConversationUtils.findView(root, R.id.ATTACH_BUTTON);
        View attachContainer = (View) ConversationUtils.findView(root, R.id.ATTACH_CONTAINER);
        attachButton.setOnClickListener((clicked) -> this.onAttachClick(attachContainer, clicked));
        gridView.setLayoutManager(new LinearLayoutManager(this.getActivity(), LinearLayoutManager.HORIZONTAL, false));
        gridView.setAdapter(this.adapter);
        View titleLabel = root.findViewById(R.id.ATTACH_LABEL);
        // The title field and its label are shown only when the message already has a title. A
        // stored placeholder title leaves the field empty, so saving an empty title again stores
        // the placeholder.
        if(this.message != null && !TextUtils.isEmpty(this.message.getForwardedFrom())) {
            titleLabel.setVisibility(View.VISIBLE);
            if(!this.message.getForwardedFrom().equals(this.getString(R.string.NO_TITLE_PLACEHOLDER))) {
                this.title.setText(this.message.getForwardedFrom());
            }
        }
        else {
            titleLabel.setVisibility(View.GONE);
        }

        // The input must be set up with this host before text is put in it.
        this.text.setup(this, this.app, this.repository);
        try {
            // Text saved in onStop wins over the message text, so text typed before the picker
            // opened survives.
            if(this.draftText == null) {
                if(this.message != null) {
                    this.text.setText(XmlToPlainTextParser.parse(this.message.getMessage()));
                }
            }
            else {
                this.text.setText(this.draftText);
            }

            // Puts the cursor at the end of the text.
            this.text.setSelection(this.text.length());
        }
        catch(XmlToMessageParser.MessageParseException e) {
            // an unparsable message leaves the input as it is
            parseFailed = true;
        }

        ((InputMethodManager)this.text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        Toolbar toolbar = (Toolbar) ConversationUtils.findView(root, R.id.TOOLBAR);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener((clicked) -> this.onCloseClick(clicked));
        toolbar.inflateMenu(R.menu.toolbar_menu);
        // Save stays disabled when parsing failed, so the unreadable text cannot be overwritten.
        toolbar.getMenu().findItem(R.id.MENU_SAVE).setEnabled(!parseFailed);
        toolbar.setOnMenuItemClickListener((item) -> this.onMenuItemClick(item));
        ((TextView)ConversationUtils.findView(toolbar, R.id.TOOLBAR_TITLE)).setText(this.mode.titleRes);
        this.text.setHint(this.mode.titleRes);
        this.refreshAdapter();
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the writing and lock events from onCreate; both pairs run only when a message
        // with a conversation id exists.
        if(this.message != null && this.message.getConversationId() != null) {
            this.repository.getEventsHelper().addConversationEvent(new Conv_EndWriting(new Conv_EndWriting.Params(this.message.getConversationId()), EventTypes.generateId()), this.message.getConversationId());
            MessageKey messageKey = new MessageKey();
            messageKey.setMessageId(this.message.getMessageUid());
            messageKey.setConversationId(this.message.getConversationId());
            EventBus.getInstance().onMessageLockChanged(messageKey);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The message is wrapped in HeavyState, which onCreate unwraps with getValue. draftText is
        // not written to the bundle.
        outState.putParcelable("io.veltedor.android.dialog.EditMessageDialog.KEY_MESSAGE", new HeavyState<>(this.message));
        outState.putString("io.veltedor.android.dialog.EditMessageDialog.KEY_MODE", this.mode.name());
        outState.putString("io.veltedor.android.dialog.EditMessageDialog.KEY_CONVERSATION_ID", this.conversationId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
        int displayWidth;
        int displayHeight;
        // On tablets the window is capped at the dp constants converted by dpToPx, and by the
        // display size. For example, if dpToPx gives 800 px and the display is 720 px wide, the
        // width is 720. On phones -1 (MATCH_PARENT) fills the screen.
        if(ConversationUtils.isTablet(this.requireActivity())) {
            Display display = this.requireActivity().getWindowManager().getDefaultDisplay();
            Point displaySize = new Point();
            display.getSize(displaySize);
            displayWidth = Math.min(ConversationUtils.dpToPx(this.requireActivity(), PICKER_DIALOG_WIDTH), displaySize.x);
            displayHeight = Math.min(ConversationUtils.dpToPx(this.requireActivity(), PICKER_DIALOG_HEIGHT), displaySize.y);
        }
        else {
            displayWidth = -1;
            displayHeight = -1;
        }

        Dialog dialog = this.getDialog();
        // getDialog can be null, for example when the fragment is shown without a dialog, so the
        // layout is only set when one exists.
        if(dialog != null) {
            dialog.getWindow().setLayout(displayWidth, displayHeight);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if(this.text != null) {
            // Keeps the typed text across stop and start; this only works while the same fragment
            // instance is kept.
            this.draftText = this.text.getText().toString();
        }
    }

    /**
     * Each mode pairs the editable flag, which picks the edit path in save, with the string used
     * for the toolbar title and hint.
     */
    public enum Mode {
        EDIT_MESSAGE(true, R.string.EDIT_MESSAGE_TITLE),
        EDIT_PIN(true, R.string.EDIT_PIN_TITLE),
        EDIT_TASK(true, R.string.EDIT_TASK_TITLE),
        EDIT_PRIVATE_TASK(true, R.string.EDIT_TASK_TITLE),
        NEW_PIN(false, R.string.NEW_PIN_TITLE),
        NEW_TASK(false, R.string.NEW_TASK_TITLE),
        NEW_PRIVATE_TASK(false, R.string.NEW_TASK_TITLE);

        public final boolean editable;
        public final int titleRes;

        Mode(boolean editable, int titleRes) {
            this.editable = editable;
            this.titleRes = titleRes;
        }

        /**
         * Checks run in a fixed order, so a message matching several flags gets the first:
         * isEdited gives EDIT_PRIVATE_TASK, then isActionable gives EDIT_TASK, then isPinned gives
         * EDIT_PIN. A null message or no flags gives EDIT_MESSAGE.
         */
        public static Mode fromMessage(MessageDao message) {
            if(message != null) {
                if(message.isEdited()) {
                    return EDIT_PRIVATE_TASK;
                }

                if(message.isActionable()) {
                    return EDIT_TASK;
                }

                if(message.isPinned()) {
                    return EDIT_PIN;
                }
            }

            return EDIT_MESSAGE;
        }
    }

    /**
     * Tablet window size in dp, converted to pixels and capped by the display size in onStart.
     */
    private static final int PICKER_DIALOG_HEIGHT = 600;
    private static final int PICKER_DIALOG_WIDTH = 400;
}
