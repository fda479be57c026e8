/*
 * Shows a taskboard of sections and tasks, either for one conversation or, when the
 * EXTRA_MY_TASKBOARD argument is true, in my-taskboard mode, and turns list, dialog and button
 * callbacks into actions. Data flows from a TaskBoardLoader under id 1200 through onLoadFinished
 * into a MessageListAdapter2. Each change either calls the message action service with a callback
 * or queues a section ClientRequest through the events helper, and then calls refreshContent so
 * the loader reloads. Each request picks a My* class when myTaskboard is true and a
 * conversation-scoped Section_* class otherwise. onCreate injects fields and builds the adapter,
 * onCreateView wires the views, and onActivityCreated starts the loader.
 */
package app.conversation;

import io.veltedor.android.R;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import analytics.Analytics;

import app.chat.MessageActionService;
import app.chat.ui.MessageListAdapter2;
import app.db.tables.SectionTable;
import app.dialog.ConfirmationDialog;
import app.dialog.EditMessageDialog;
import app.dialog.EditTextInputDialog;
import app.dialog.VeltedorAlertDialog;
import app.dialog.MoveToSectionDialog;
import app.dialog.SectionActionsDialog;
import app.dialog.SectionActionsDialog2;
import app.dialog.TaskActionsDialog;
import app.files.ConversationUtils;
import app.files.DragReorderTouchListener;
import app.main.EventBus;
import app.prefs.SharedPrefsStorage;
import app.ui.decor.DividerDecoration;

import com.getbase.floatingactionbutton.FloatingActionsMenu;

import app.core.AppSettings;

import veltedor.data.event.MySection_Task_Add;
import veltedor.data.event.MySection_Task_ArchiveAll;
import veltedor.data.event.MySection_Task_ArchiveDone;
import veltedor.data.event.MySection_Task_Delete;
import veltedor.data.event.MySection_Task_Rename;
import veltedor.data.event.MySection_Task_SetPosition;
import veltedor.data.event.MySection_Task_Sync;
import veltedor.data.event.Section_Task_Add;
import veltedor.data.event.Section_Task_ArchiveAll;
import veltedor.data.event.Section_Task_ArchiveDone;
import veltedor.data.event.Section_Task_Delete;
import veltedor.data.event.Section_Task_Rename;
import veltedor.data.event.Section_Task_SetPosition;
import veltedor.data.event.Section_Task_Sync;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.dao.SectionTaskExtra;
import io.veltedor.android.provider.TaskBoardLoader;

import java.util.List;
import java.util.Locale;
import java.util.Set;

import javax.inject.Inject;

import com.google.gson.Gson;

import reporting.ErrorReporter;

import request.ClientRequest;


public class TaskboardFragment
        extends ConversationSubScreenFragment
        implements LoaderManager.LoaderCallbacks<TaskBoardLoader.TaskBoardResult>,
                   MessageListAdapter2.ActionListener,
                   TaskActionsDialog.TaskActionsListener,
                   EditTextInputDialog.EditTextListener,
                   SectionActionsDialog2.SectionActionsListener,
                   MoveToSectionDialog.Listener,
                   SectionActionsDialog.SectionActionListener {

    @Inject
    ErrorReporter localStore;

    @Inject
    Gson jsonMapper;

    @Inject
    AppSettings appSettings;

    @Inject
    SharedPrefsStorage featureFlags;

    // ids handed to the text input dialog and returned in onTextEntered
    final private int modeAdd = 1;
    final private int modeRename = 2;
    private View progressView;
    private View emptyView;
    private View contentView;
    private RecyclerView recyclerView;
    private MessageListAdapter2 adapter;
    private ImageView emptyImage;
    private View archiveToggle;
    /**
     * Host set through setListener. getTaskboardHost prefers it over the target fragment and the
     * activity.
     */
    private TaskboardHost listener;
    /**
     * Set only in onCreate from the fragment arguments, before the adapter is built. It chooses
     * the request classes, the analytics screen name and whether the canPost checks apply.
     */
    private boolean myTaskboard;
    /**
     * Set to true in onLoadFinished after the first automatic load-more pass. Nothing in this
     * class sets it back, so that pass runs at most once per fragment instance.
     */
    private boolean autoLoaded = false;
    /**
     * Becomes true when the show-archived toggle is tapped. From then on onLoadFinished keeps the
     * content view for results that have archived sections.
     */
    private boolean showArchived = false;

    @Override
    public void onMessagesChanged(String conversationName, long minNewMessageNr) {
        // Skips the reload while the adapter reports a pending layout, and when changes belong to
        // another conversation.
        if (adapter == null || adapter.isLayoutPending()) return;
        if ((conversation != null) && conversation.getConversationId().equals(conversationName))
            refreshContent();
    }

    @Override
    public void onMessageChangedHere(String conversationName, String clientMessageId, MessageDao newMessage) {
        // The parent handler runs first. Only after that is the single matching item refreshed in
        // place, which avoids a full loader reload.
        super.onMessageChangedHere(conversationName, clientMessageId, newMessage);

        if ((adapter == null) || adapter.isLayoutPending()) return;

        String cname = conversation != null ? conversation.getConversationId() : null;
        if ((cname != null) && cname.equals(conversationName)) {
            // Replaces just the row with this client message id, only when the change belongs to
            // the shown conversation.
            adapter.refreshMessageById(clientMessageId, newMessage);
        }
    }

    @Override
    public void onSectionRetry(SectionTable section) {
        logger.debug("onSectionActionsOpened(): " + section.sectionName);
        // On a conversation taskboard, this action requires a loaded conversation whose canPost()
        // is true. My taskboard always allows it. onMessageBind, onMessageCheck and onItemMenu
        // apply the same rule, and onCreateView uses it to decide on drag reorder and the add
        // buttons.
        if (!myTaskboard) {
            if ((conversation == null) || !conversation.canPost())
                return;
        }
        // Sections with an empty id get no actions dialog.
        if (!TextUtils.isEmpty(section.sectionId)) {
            SectionActionsDialog2 dialog = new SectionActionsDialog2();
            dialog.setSection(section);
            dialog.setTargetFragment(this, 0);
            ConversationUtils.showDialog(dialog, getFragmentManager(), "sectionActionsDialog");
        }
    }

    @Override
    public void refreshContent() {

        logger.debug("onUpdated()");
        // Does nothing before the fragment is attached. On a conversation board it also waits
        // until a conversation is set.
        if (!isAdded() || ((conversation == null) && !myTaskboard))
            return;

        // The loader is null until onActivityCreated has called initLoader, so early calls do
        // nothing. The filter is set before onContentChanged so the reload uses the current search
        // keyword.
        Loader loader = getLoaderManager().getLoader(1200);
        if (loader != null) {
            ((TaskBoardLoader) loader).setFilter(getSearchKeyword());
            loader.onContentChanged();
        }
    }


    @Override
    public void onEditTask(MessageDao task) {

        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "unarchive");
        // Passes true as the second argument to the archive call, the opposite of onPinMessage,
        // and is tracked as an unarchive. The list is reloaded when the service calls back.
        MessageActionService.Callback callback = this::refreshAfterUnarchive;

        if (myTaskboard)
            dataStore.getMessageActionService().archiveTaskAsync(task, true, callback);
        else
            dataStore.getMessageActionService().archiveMessageAsync(task, true, callback);
    }


    @Override
    public void onRemoveFromTaskboard(MessageDao task) {
        logger.debug("onTaskQuote()");
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "quote");
        // Quoting goes to the host only on a conversation board. In my-taskboard mode only the
        // analytics event is sent.
        if (!myTaskboard)
            getTaskboardHost().quoteTask(task);
    }


    @Override
    public void onMarkDone(MessageDao task) {
        logger.debug("onShowInConversation()");
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "show in conversation");
        // Hands the task to the host to show it in its conversation. This fails if no host can be
        // found.
        getTaskboardHost().showInConversation(task);
    }

    @Override
    public void onMoveToSection2(SectionTable section, MessageDao task) {
        logger.debug("onMoveToSection(): " + section.sectionName);
        // A null previous item passes only the target section to positionTask2. The adapter row is
        // refreshed from the service callback instead of a full reload.
        dataStore.getMessageActionService().positionTask2(task, myTaskboard, null, section.sectionId, adapter::refreshMessage);
    }


    // user changed position of task within section using drag and drop reorder
    @Override
    public void onMessageBind(MessageDao task, MessageDao prevItem, SectionTable section) {

        logger.debug("onChangeTaskPosition(): " + task.getMessage() + ", prevMessageNr: " + prevItem + ", section: " + section.sectionName);
        if (!myTaskboard) {
            if ((conversation == null) || !conversation.canPost())
                return;
        }
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "drag and drop");
        // Unlike onMoveToSection2, this passes the item dropped after, so positionTask2 can place
        // the task inside the section.
        dataStore.getMessageActionService().positionTask2(task, myTaskboard, prevItem, section.sectionId, adapter::refreshMessage);
    }


    @Override
    public void onMessageMark(MessageDao task, boolean failed) {
        logger.debug("onMessageRetry: " + failed);
        MessageActionService.Callback callback = this::refreshAfterRetry;

        // A true flag cancels the pending resend, and false resends. Both paths reload the board
        // through refreshAfterRetry.
        if (failed) {
            dataStore.getMessageActionService().cancelResendMessage2(task, callback);
        }
        else {
            dataStore.getMessageActionService().resendMessage2(task, callback);
        }
    }

    @Override
    public void onStateChanged(SectionTable section) {
        // The stored expanded state is written through app.postBackground rather than inline in
        // the callback.
        app.postBackground(() -> updateSectionExpanded(section));
    }

    @Override
    public void onSectionArchived(SectionTable section) {
        // Opens the SectionActionsDialog, not the SectionActionsDialog2 that onSectionRetry shows.
        // No canPost check is done here.
        SectionActionsDialog dialog = new SectionActionsDialog();
        dialog.setSection(section);
        dialog.setTargetFragment(this, 0);
        ConversationUtils.showDialog(dialog, getFragmentManager(), "archiveSectionActionsDialog");
    }

    @Override
    public void onMessageReply(SectionTable section, String position) {
        logger.debug("onChangeSectionPosition(): " + section.sectionName);
        // The position string is passed through unchanged. The conversation variant takes its
        // conversation id from the section, not from the fragment's conversation.
        ClientRequest ev = myTaskboard ?
                new MySection_Task_SetPosition(section.sectionId, position) :
                new Section_Task_SetPosition(section.conversationId, section.sectionId, position);
        dataStore.getEventsHelper().addEvent2(ev, "section");
        refreshContent();
    }


    // user clicked status toggle on task item
    @Override
    public void onMessageCheck(MessageDao task) {

        if (!myTaskboard) {
            if ((conversation == null) || !conversation.canPost())
                return;
        }
        logger.debug("onToggleTaskStatus()");
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "toggle task status");
        // The adapter row is refreshed from the toggle callback, without a loader reload.
        dataStore.getMessageActionService().toggleTaskStatus2(task, adapter::refreshMessage);
    }


    @Override
    public void setSearchKeyword(String text) {
        // The parent stores the keyword first, because refreshContent reads it back through
        // getSearchKeyword for the loader filter.
        super.setSearchKeyword(text);
        refreshContent();
    }


    @Override
    public int getTabIndex() {
        // Returns the title string resource id as the tab index.
        return R.string.taskboard_title;
    }


    @Override
    public void setConversation(ConversationInfo info) {
        super.setConversation(info);
    }


    @Override
    public void onAttachmentOpen(FileRecord info) {
        logger.debug("onFileOpened()");
        // Download handling is left to the parent's downloadFile.
        downloadFile(info);
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "File", "open file");
    }


    @Override
    public void onSectionRemoved(SectionTable section) {
        // Passes false, which confirms archiving all tasks of the section.
        confirmSectionArchive2(section, false);
    }


    @Override
    public void onSectionHidden(SectionTable section) {
        // Passes true, which confirms archiving only the done tasks.
        confirmSectionArchive2(section, true);
    }


    @Override
    public void onAssignTask(MessageDao task) {
        logger.debug("onMoveToSection()");
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "move to section");

        // The section list comes from the last loader result kept by the adapter. Before the first
        // load finishes there is no result, and no dialog opens.
        if (adapter != null) {
            TaskBoardLoader.TaskBoardResult filter = adapter.getFilter();
            if (filter != null) {
                List<SectionTable> sectionRecords = filter.getSectionRecords();
                if (sectionRecords != null) {
                    MoveToSectionDialog dialog = new MoveToSectionDialog();
                    dialog.setSectionsAndTask(sectionRecords, task, myTaskboard);
                    dialog.setTargetFragment(this, 0);
                    ConversationUtils.showDialog(dialog, getFragmentManager(), "moveToSectionDialog");
                }
            }
        }
    }


    // asks for confirmation before deleting the task
    @Override
    public void onUnpinMessage(MessageDao task) {
        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle args = new Bundle();
        args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.delete_task_message));
        args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON", getString(R.string.button_delete));
        args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.confirm_title));
        dialog.setArguments(args);
        // Keeps the task in the lambda so the confirmation callback can delete it without any
        // stored field.
        dialog.setListener((ConfirmationDialog.ConfirmationListener) (curArgs, positiveButton) -> deleteMessage(task, curArgs, positiveButton));
        ConversationUtils.showDialog(dialog, getFragmentManager(), "deleteMessageDialog");
    }


    @Override
    public void onItemMenu(MessageListAdapter2.ListItem item) {

        MessageDao message = item.getMessage();
        if (!myTaskboard) {
            if ((conversation == null) || !conversation.canPost())
                return;
        }
        // Rows whose message number is not above zero get no actions menu. The dialog gets the
        // row's owner in my-taskboard mode and the fragment's conversation otherwise.
        if (message.getMessageNr() > 0) {
            TaskActionsDialog dialog = new TaskActionsDialog();
            dialog.setData(message, myTaskboard ? item.getOwner() : conversation, myTaskboard);
            dialog.setTargetFragment(this, 0);
            ConversationUtils.showDialog(dialog, getFragmentManager(), "taskActionsDialog");
        }
    }


    // requests the next page of tasks for the section
    @Override
    public void onItemSelect(MessageListAdapter2.ListItem item) {
        logger.debug("onSectionLoadMore(): " + item.getSectionData().sectionName);

        // syncState holds JSON for a SectionTaskExtra. A section with no state, or whose parsed
        // token is empty, queues no sync request.
        if (!TextUtils.isEmpty(item.getSectionData().syncState)) {

            SectionTaskExtra sync = jsonMapper.fromJson(item.getSectionData().syncState, SectionTaskExtra.class);
            if (!TextUtils.isEmpty(sync.getToken())) {
                // Sends the section id, the stored token and the constant 20 as a section sync
                // request. The loader picks up the new tasks on a later reload.
                ClientRequest ev = myTaskboard ?
                        new MySection_Task_Sync(item.getSectionData().sectionId, sync.getToken(), 20L) :
                        new Section_Task_Sync(item.getSectionData().conversationId, item.getSectionData().sectionId, sync.getToken(), 20L);
                dataStore.getEventsHelper().addEvent2(ev, "section");
            }
        }
    }

    // only user sections can be deleted, system sections just show an alert
    @Override
    public void onSectionDeleted(SectionTable section) {
        // Both the conversation and the my-taskboard user subtype count as deletable. Any other
        // subtype shows the alert instead.
        if (section.mkSectionSubtype.equals("urn:veltedor:section:mk_section_subtype:user") ||
                section.mkSectionSubtype.equals("urn:veltedor:my_section:mk_section_subtype:user")) {
            logger.debug("onDeleteSection(): " + section.sectionName);
            ConfirmationDialog dialog = new ConfirmationDialog();
            Bundle args = new Bundle();
            args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_MESSAGE", getString(R.string.delete_section_message));
            args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_POS_BUTTON", getString(R.string.button_delete));
            args.putString("io.veltedor.android.dialog.ConfirmationDialog.EXTRA_TITLE", getString(R.string.confirm_title));
            dialog.setArguments(args);
            dialog.setListener((ConfirmationDialog.ConfirmationListener) (curArgs, positiveButton) -> deleteSection(section, curArgs, positiveButton));
            ConversationUtils.showDialog(dialog, getFragmentManager(), "deleteSectionDialog");
        } else {
            // The dialog tag includes the row id, so alerts for different sections get different
            // tags.
            VeltedorAlertDialog.builder(getActivity())
                    .setTitleRes(R.string.delete_system_section_title)
                    .setMessageRes(R.string.delete_system_section_message)
                    .setButtonRes(R.string.button_ok)
                    .putVariable("section_name", section.sectionName.toUpperCase(Locale.getDefault()))
                    .build()
                    .show(getFragmentManager(), "delete_system_section_" + section.rowId);
        }
    }


    // archived sections cannot be renamed, others open the rename dialog
    @Override
    public void onSectionEdited(SectionTable section) {
        logger.debug("onRenameSection()");
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "Section actions", "rename");
        // Archived sections only show an alert with the upper-cased section name.
        if (section.isArchived()) {
            VeltedorAlertDialog.builder(getActivity())
                    .setTitleRes(R.string.rename_archived_section_title)
                    .setMessageRes(R.string.rename_archived_section_message)
                    .setButtonRes(R.string.button_ok)
                    .putVariable("section_name", section.sectionName.toUpperCase(Locale.getDefault()))
                    .build()
                    .show(getFragmentManager(), "rename_archive_section_" + section.rowId);
        } else {
            EditTextInputDialog newSectionDialog = new EditTextInputDialog();
            // modeRename comes back as the id in onTextEntered, and the section set as payload
            // comes back with it. Default sections get a different dialog title.
            newSectionDialog.setArguments(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                    section.sectionName,
                    getString(section.isDefault() ? R.string.rename_default_section_title : R.string.rename_section_title),
                    getString(R.string.button_rename),
                    modeRename);
            newSectionDialog.setTargetFragment(this, 0);
            newSectionDialog.setPayload(section);
            ConversationUtils.showDialog(newSectionDialog, getFragmentManager(), "renameSectionDialog");
        }
    }


    private void deleteSection(final SectionTable section, Bundle args, boolean positiveButton) {
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "Section actions", "delete");

        // The conversation branch reads the fragment's conversation id.
        ClientRequest ev = myTaskboard ?
                new MySection_Task_Delete(section.sectionId) :
                new Section_Task_Delete(conversation.getConversationId(), section.sectionId);
        dataStore.getEventsHelper().addEvent2(ev, "section");
        refreshContent();
    }

    // toggles the stored expanded state of the section between 1 and 2
    private void updateSectionExpanded(SectionTable section) {

        String where = "section_id = ?";
        String[] whereArgs = new String[]{section.sectionId};

        ContentValues vals = new ContentValues();
        // Writes 2 only when the current value is 2 and writes 1 for any other value. For example,
        // 2 stays 2, while 1 and 0 both become 1.
        vals.put("expanded_state", section.expandedState.longValue() != 2L ? 1L : 2L);

        // Updates the rows of the in-memory "section" table whose section_id matches.
        dataStore.getMemoryCache().update("section", vals, where, whereArgs);
    }

    @Override
    public void onTextEntered(int id, String text, Object payload) {
        // The id tells the add and the rename dialogs apart. Other ids are ignored.
        if (id == modeAdd) {
            logger.debug("new section name: " + text);
            if (!TextUtils.isEmpty(text)) {
                // The conversation branch calls conversation.getConversationId(), so
                // conversation must be non-null there. The same holds in deleteSection and
                // archiveSection.
                ClientRequest ev = myTaskboard ?
                        new MySection_Task_Add(text, null, null) :
                        new Section_Task_Add(conversation.getConversationId(), text, null);
                dataStore.getEventsHelper().addEvent2(ev, "section");
                refreshContent();
            }
        }
        else if (id == modeRename) {
            logger.debug("section renamed to: " + text);
            // The payload must be a SectionTable. An empty name is accepted only for a default
            // section, so "" renames a default section but is dropped for any other.
            if ((payload instanceof SectionTable) && (!TextUtils.isEmpty(text) || ((SectionTable) payload).isDefault())) {
                ClientRequest ev = myTaskboard ?
                        new MySection_Task_Rename(((SectionTable) payload).sectionId, text) :
                        new Section_Task_Rename(conversation.getConversationId(), ((SectionTable) payload).sectionId, text);
                dataStore.getEventsHelper().addEvent2(ev, "section");
                refreshContent();
            }
        }
    }

    @Override
    public Loader<TaskBoardLoader.TaskBoardResult> onCreateLoader(int id, Bundle args) {
        logger.debug("onCreateLoader()");
        switch (id) {
            case 1200:
                // Gives the loader the adapter's expanded section ids, so it knows which sections
                // are open.
                Set<String> sections = adapter != null ? adapter.getExpandedIds() : null;
                return new TaskBoardLoader(app, localStore, conversation, getSearchKeyword(), myTaskboard, sections, jsonMapper);
            default:
                // Only id 1200 is used in this class. Any other id throws.
                throw new RuntimeException("Unexpected loader id=" + id + "!");
        }
        
    }

    @Override
    public void onMoveToTaskboard(final MessageDao message) {
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "edit");
        EditMessageDialog dialog = new EditMessageDialog();
        // The dialog mode is derived from the message, and the message's own conversation id is
        // passed.
        dialog.initialize(EditMessageDialog.Mode.fromMessage(message), message.getConversationId(), message);

        ConversationUtils.showDialog(dialog, getFragmentManager(), "editMessageDialog");
    }

    @Override
    public void onLoadFinished(Loader<TaskBoardLoader.TaskBoardResult> cursorLoader, TaskBoardLoader.TaskBoardResult cursor) {
        if (cursorLoader.getId() == 1200) {
            logger.debug("onLoadFinished() " + cursor.getSections().size());
            // Hands the whole result to the adapter first. onAssignTask later reads the section
            // list from it.
            adapter.setFilter(cursor);
            progressView.setVisibility(View.GONE);
            // The empty view is used when hasActive() is true, neither search pattern is set, and
            // archived sections are either absent or not asked for. For example, with hasActive
            // true, no patterns and showArchived false, the empty view shows even if archived
            // sections exist, and the archive toggle becomes visible.
            if (cursor.hasActive() && (cursor.getPrefixPattern() == null) && (cursor.getWordPattern() == null) && (!showArchived || !cursor.hasArchived())) {
                emptyView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
                archiveToggle.setVisibility(cursor.hasArchived() ? View.VISIBLE : View.GONE);
            } else {
                emptyView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
            }
            // load more tasks once for small sections
            if (!autoLoaded && ((conversation != null && conversation.canPost()) || myTaskboard)) {
                for (MessageListAdapter2.ListItem header : cursor.getSections()) {
                    // Picks selected rows of kind 2 that report fewer than 10 in getUnreadCount.
                    // For example, a selected row reporting 4 triggers onItemSelect, while one
                    // reporting 12 does not.
                    if ((header.getKind() == 2)
                            && header.isSelected() && (header.getUnreadCount() < 10)) {
                        logger.debug("autoload section: " + header.getSectionData().sectionName + ", tasks: " + header.getUnreadCount());
                        onItemSelect(header);
                        autoLoaded = true;
                    }
                }
                // One reload follows all the sync requests queued in the loop above, instead of
                // one reload per section.
                if (autoLoaded)
                    refreshContent();
            }
        }
        // Runs for every finished load. attachAdapter sets the adapter on the list only once.
        attachAdapter();
    }

    @Override
    public void onLoaderReset(Loader<TaskBoardLoader.TaskBoardResult> cursorLoader) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout with attachToRoot false, so the fragment manager attaches it.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_taskboard, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        emptyImage = view.findViewById(R.id.empty_image);
        progressView = view.findViewById(R.id.progress);
        emptyView = view.findViewById(R.id.empty_view);
        contentView = view.findViewById(R.id.content_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerDecoration(getActivity()));
        // Drag reorder, the add buttons and the new-task button on the empty view all depend on
        // the same rule. It is checked once when the view is created, using the conversation set
        // at that time.
        if ((conversation != null && conversation.canPost()) || myTaskboard)
            recyclerView.addOnItemTouchListener(new DragReorderTouchListener(recyclerView, emptyImage));

        FloatingActionsMenu actions = view.findViewById(R.id.fab_menu);

        if ((conversation != null && conversation.canPost()) || myTaskboard) {
            // Each button opens its dialog and then collapses the floating menu.
            view.findViewById(R.id.fab_new_task).setOnClickListener(v -> onNewTaskFabClicked(actions, v));
            view.findViewById(R.id.fab_new_section).setOnClickListener(v -> onNewSectionFabClicked(actions, v));
        } else
            actions.setVisibility(View.GONE);

        TextView text = view.findViewById(R.id.empty_text);
        text.setText(myTaskboard ? R.string.my_taskboard_empty : R.string.taskboard_empty);

        View archive = view.findViewById(R.id.empty_new_task);
        archiveToggle = view.findViewById(R.id.show_archived);

        if ((conversation != null && conversation.canPost()) || myTaskboard)
            archive.setOnClickListener(v -> onNewArchivedTaskClicked(v));
        else
            archive.setVisibility(View.GONE);

        // The show-archived toggle is wired on every board. onLoadFinished controls whether it is
        // visible.
        archiveToggle.setOnClickListener(v -> onArchivedSectionsClicked(v));
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the load finished while a layout was still pending.
        attachAdapter();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Starts or reconnects loader 1200. This runs after onCreate has built the adapter, so
        // onCreateLoader and onLoadFinished can use it.
        getLoaderManager().initLoader(1200, null, this);
    }

    @Override
    public void onPinMessage(MessageDao task) {

        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "archive");
        MessageActionService.Callback callback = this::refreshAfterArchive;

        // Passes false as the second argument, the opposite of onEditTask, and reloads in
        // refreshAfterArchive.
        if (myTaskboard)
            dataStore.getMessageActionService().archiveTaskAsync(task, false, callback);
        else
            dataStore.getMessageActionService().archiveMessageAsync(task, false, callback);
    }

    @Override
    public void onMessageMove(MessageDao task, ConversationInfo destination) {
        // Same dialog as onAttachToConversation, but no analytics event is sent.
        showAssignTaskDialog(task, destination);
    }

    @Override
    public void onAttachToConversation(MessageDao task, ConversationInfo destination) {
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "assign");
        showAssignTaskDialog(task, destination);
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ((VeltedorApplication) getActivity().getApplication()).getCurrentAccount().getAppComponent().inject(this);

        Bundle args = getArguments();
        if (args != null) {
            // Only an explicit true sets my-taskboard mode. Missing arguments leave a conversation
            // board.
            if (args.getBoolean("io.veltedor.android.fragment.TaskboardFragment.EXTRA_MY_TASKBOARD", false)) {
                myTaskboard = true;
            }
        }
        // Built after myTaskboard is read, because the mode is passed to the constructor. The
        // conversation passed is whatever is set when onCreate runs.
        adapter = new MessageListAdapter2(getActivity(), appSettings, this, conversation, myTaskboard, featureFlags);
    }


    /**
     * Receives the quote and show-in-conversation actions. The fragment finds it through
     * getTaskboardHost.
     */
    public interface TaskboardHost {
        void quoteTask(MessageDao task);
        void showInConversation(MessageDao task);
    }


    public void setListener(TaskboardHost listener) {
        this.listener = listener;
    }


    private void deleteMessage(MessageDao task, Bundle args, boolean positiveButton) {
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "delete");
        // After the delete, the callback posts a message-changed event for the deleted task's
        // conversation.
        dataStore.getMessageActionService().deleteMessage2(task, (message) -> openMessageAt(task, message));
    }

    private void refreshAfterArchive(final MessageDao task) {
        refreshContent();
    }

    private void refreshAfterUnarchive(final MessageDao task) {
        refreshContent();
    }

    private void refreshAfterRetry(final MessageDao task) {
        refreshContent();
    }

    /**
     * The flag picks the message text: true asks to archive done tasks and false asks to archive
     * all tasks.
     */
    private void confirmSectionArchive2(SectionTable section, boolean fromMainContent) {
        logger.debug("confirmSectionArchive(): " + section.sectionName);
        ConversationUtils.showDialog(
            ConfirmationDialog.builder(requireContext())
                    .setMessageRes(fromMainContent ? R.string.archive_done_tasks_message : R.string.archive_all_tasks_message)
                    .setTitleRes(R.string.confirm_title)
                    .setPositiveButtonRes(R.string.button_archive)
                    .setListener((args, button) -> archiveSection(fromMainContent, section, args, button))
                    .build(),
            getFragmentManager(), "archiveDoneSectionDialog");
    }

    private void archiveSection(final boolean fromMainContent, final SectionTable section, Bundle args, boolean positiveButton) {
        // The analytics label ends in "done" or "all", matching the archive request chosen below.
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "Section actions", "archive " + (fromMainContent ? "done" : "all"));

        ClientRequest ev;
        if (fromMainContent) {
            ev = myTaskboard ?
                    new MySection_Task_ArchiveDone(section.sectionId) :
                    new Section_Task_ArchiveDone(conversation.getConversationId(), section.sectionId);
        }
        else {
            ev = myTaskboard ?
                    new MySection_Task_ArchiveAll(section.sectionId) :
                    new Section_Task_ArchiveAll(conversation.getConversationId(), section.sectionId);
        }
        dataStore.getEventsHelper().addEvent2(ev, "section");
        refreshContent();
    }

    private static void openMessageAt(MessageDao oldMessage, MessageDao newMessage) {
        // Uses only the old message's conversation id and number. The message passed back from the
        // delete is not read.
        EventBus.getInstance().postMessageChanged(
                oldMessage.getConversationId(), oldMessage.getMessageNr());
    }

    private void onNewTaskFabClicked(FloatingActionsMenu actions, View v) {
        openNewTaskDialog();
        actions.collapse();
    }

    private void onNewSectionFabClicked(FloatingActionsMenu actions, View v) {
        openNewSectionDialog();
        actions.collapse();
    }

    private void onNewArchivedTaskClicked(View v) {

        // Toggles the archived section subtype in the adapter, then opens the same new-task dialog
        // as the floating button.
        adapter.toggleSectionState(myTaskboard ? "urn:veltedor:my_section:mk_section_subtype:archived" : "urn:veltedor:section:mk_section_subtype:archived");
        openNewTaskDialog();
    }

    private void onArchivedSectionsClicked(View v) {
        showArchived = true;
        // showArchived is set before the reload, so onLoadFinished switches to the content view
        // once archived sections are loaded.
        adapter.updateSectionState(myTaskboard ? "urn:veltedor:my_section:mk_section_subtype:archived" : "urn:veltedor:section:mk_section_subtype:archived");
        refreshContent();
    }

    private void openNewTaskDialog() {
        logger.debug("onNewTask()");
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "new task");

        // My-taskboard mode opens a private task dialog with no conversation id. Otherwise the
        // conversation's id is passed, so a conversation must be set.
        if (myTaskboard) {
            EditMessageDialog messageDialog = new EditMessageDialog();
            messageDialog.initialize(
                    EditMessageDialog.Mode.NEW_PRIVATE_TASK, null, null);

            ConversationUtils.showDialog(messageDialog, getFragmentManager(), "newPrivateTaskDialog");
        }
        else {
            EditMessageDialog messageDialog = new EditMessageDialog();
            messageDialog.initialize(EditMessageDialog.Mode.NEW_TASK, conversation.getConversationId(), null);

            ConversationUtils.showDialog(messageDialog, getFragmentManager(), "newTaskDialog");
        }
    }

    private void openNewSectionDialog() {
        logger.debug("onNewSection()");
        Analytics.trackEvent(myTaskboard ? "My taskboard screen" : "Taskboard screen", "task", "new section");
        EditTextInputDialog newSectionDialog = new EditTextInputDialog();
        newSectionDialog.setTargetFragment(this, 0);
        // Sends modeAdd as the dialog id and no starting text. onTextEntered uses the id to create
        // a section from the entered name.
        newSectionDialog.setArguments(InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS,
                null, getString(R.string.new_section_title), getString(R.string.button_add),
                modeAdd);
        ConversationUtils.showDialog(newSectionDialog, getFragmentManager(), "newSectionDialog");
    }

    private void attachAdapter() {
        // Sets the adapter only once, and only when a view exists and no layout is pending.
        // onResume and onLoadFinished both call it.
        if (recyclerView != null && !adapter.isLayoutPending() && recyclerView.getAdapter() == null)
            recyclerView.setAdapter(adapter);
    }

    private TaskboardHost getTaskboardHost() {
        if (listener != null) {
            return listener;
        } else {
            // Without a listener, the target fragment is tried and then the activity. If neither
            // implements TaskboardHost, the cast throws a ClassCastException.
            TaskboardHost host = (TaskboardHost) getTargetFragment();
            return host == null ? (TaskboardHost) getActivity() : host;
        }
    }
}
