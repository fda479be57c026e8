package io.veltedor.android.provider;

import io.veltedor.android.R;

import android.database.Cursor;
import android.text.TextUtils;

import androidx.loader.content.AsyncTaskLoader;

import veltedor.data.event.MySection_Task_Add;
import veltedor.data.event.MySection_Task_Rename;
import veltedor.data.event.MySection_Task_SetPosition;
import veltedor.data.event.Section_Task_Add;
import veltedor.data.event.Section_Task_Rename;
import veltedor.data.event.Section_Task_SetPosition;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationInfo;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.sync.EventsHelper;

import com.google.gson.Gson;
import app.db.TableHelper;
import app.logging.Logger;
import reporting.ErrorReporter;
import request.ClientRequest;
import request.ConversationRequest;
import request.SectionRequest;
import app.db.tables.SectionTable;
import app.db.tables.TaskTable;
import app.chat.ui.MessageListAdapter2.ListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Loader whose result carries the merged board list, the raw section rows and the filter patterns,
 * so the UI can highlight matches.
 */
public class TaskBoardLoader extends AsyncTaskLoader<TaskBoardLoader.TaskBoardResult>
{
    private Logger logger = new Logger(getClass().getSimpleName());

    /**
     * Null is allowed only in myTasks mode; loadInBackground reports and returns an empty result
     * otherwise.
     */
    private ConversationInfo conversation;
    /**
     * Message uids whose attached file nodes should be loaded; null or empty skips file loading
     * entirely.
     */
    private Set<String> messageIds;
    private final ErrorReporter crashReporter;
    private final Gson settings;
    /**
     * Cached result, re-delivered by onStartLoading and cleared by onReset.
     */
    private TaskBoardResult lastResult;
    private AccountSession dataAccess;
    /**
     * The two patterns are set together or cleared together by setFilter; either being null means
     * no filtering.
     */
    private Pattern prefixPattern = null;
    private Pattern wordPattern = null;
    private boolean myTasks;
    private VeltedorApplication app;

    public TaskBoardLoader(VeltedorApplication app, ErrorReporter crashReporter,
        ConversationInfo conversation, String filter, boolean myTasks, Set<String> messageIds,
        Gson settings)
    {
        super(app);
        this.app = app;
        this.crashReporter = crashReporter;
        this.conversation = conversation;
        dataAccess = app.getCurrentAccount();
        this.myTasks = myTasks;
        this.messageIds = messageIds;
        this.settings = settings;

        // Applies the initial filter before any load can run, so the first loadInBackground
        // already filters.
        setFilter(filter);
    }

    /**
     * Renders the message XML to plain text, lowercases it with the same locale as setFilter, and
     * reports whether the filter appears at the start of the text or right after a separator. A
     * parse failure propagates, and both callers log it and leave the message out.
     */
    private boolean matchesFilter(MessageDao message) throws XmlToMessageParser.MessageParseException
    {
        // No filter set, so every message passes.
        if (prefixPattern == null || wordPattern == null)
            return true;

        boolean result = false;

        String text = XmlToMessageParser.create(app, dataAccess, message.getMessage())
            .toSpannable().toString().toLowerCase(Locale.getDefault());

        // prefixPattern is anchored with ^, so it can only match once, at the start of the text;
        // for "buy" and text "buy milk" the match spans 0..3.
        Matcher m = prefixPattern.matcher(text);
        while (m.find())
        {
            if (m.end() - m.start() > 0)
            {
                result = true;
            }
        }

        // wordPattern includes the leading separator, so a hit is always at least two characters
        // long; "need to buy" matches " buy" with length 4.
        m = wordPattern.matcher(text);
        while (m.find())
        {
            if (m.end() - m.start() > 1)
            {
                result = true;
            }
        }

        return result;
    }

    /**
     * Remembers the result even when the loader is stopped, so it can be delivered on the next
     * start instead of reloading.
     */
    @Override public void deliverResult(TaskBoardResult result)
    {
        lastResult = result;

        if (isStarted())
            super.deliverResult(result);
    }

    @Override public TaskBoardResult loadInBackground()
    {
        logger.log("loadInBackground()");

        // Returned unchanged on the early exits below, where sections stays null, so getSections()
        // yields null for those results.
        TaskBoardResult result = new TaskBoardResult();

        if (conversation == null && !myTasks)
        {
            crashReporter.report(new IllegalStateException("Convo taskboard loader but convo is null"));
            return result;
        }

        // first, load all the existing sections
        List<SectionTable> sectionData = result.sectionRecords = new ArrayList<>();
        List<ListItem> sections = new ArrayList<>();

        String query;
        String[] args;

        // Own tasks are sections with no conversation and the my_task type; conversation boards
        // match by conversation id and the task type.
        if (myTasks)
        {
            args = new String[] { "urn:veltedor:my_section:mk_section_type:my_task" };
            query = "conversation_id IS NULL AND mk_section_type = ?";
        }
        else
        {
            args = new String[] { conversation.getConversationId(), "urn:veltedor:section:mk_section_type:task" };
            query = "conversation_id = ? AND mk_section_type = ?";
        }

        // Sections come back heaviest first, and that order is the base order of the board before
        // pending events move entries.
        Cursor cursor = dataAccess.getMemoryCache().queryFull("section", null, query, args,
            null, null, "weight COLLATE NOCASE DESC", null);

        if (cursor != null)
        {
            while (cursor.moveToNext())
            {
                SectionTable table = TableHelper.fromCursor(cursor, SectionTable.class);
                if (table != null)
                {
                    sections.add(new ListItem(table));
                    sectionData.add(table);
                }
            }

            cursor.close();
        }

        logger.log("loaded " + sections.size() + " sections");

        // load all the messages with todos/done state
        Set<String> archivedSections = new HashSet<>();
        if (myTasks)
        {
            List<TaskTable> taskList = dataAccess.getAccountStorage().getTasksBySectionType(
                "urn:veltedor:my_section:mk_section_type:my_task");

            StringBuilder msgIds = new StringBuilder();
            args = new String[2 + taskList.size()];
            for (int i = 0; i < taskList.size(); i++)
            {
                if (msgIds.length() > 0)
                    msgIds.append(",");
                msgIds.append("?");
                args[i] = taskList.get(i).messageId;

                if (DataHelper.isTrue(taskList.get(i).isArchived) && !TextUtils.isEmpty(taskList.get(i).messageId))
                    archivedSections.add(taskList.get(i).messageId);
            }

            args[args.length - 2] = "urn:veltedor:message:mk_message_state:done";
            args[args.length - 1] = "urn:veltedor:message:mk_message_state:todo";

            query = "message_id IN (" + msgIds.toString() + ") AND (mk_message_state = ? OR mk_message_state = ?)";
        }
        else
        {
            args = new String[] { conversation.getConversationId(), "urn:veltedor:message:mk_message_state:done",
                "urn:veltedor:message:mk_message_state:todo" };
            query = "conversation_id = ? AND (mk_message_state = ? OR mk_message_state = ?)";
        }

        cursor = dataAccess.getMemoryCache().queryFull("message",
            null, query, args, null, null, null, null);

        if (cursor == null)
        {
            crashReporter.report(new IllegalStateException("Got null cursor for messages"));
            return result;
        }

        List<MessageDao> messages = new ArrayList<>();

        while (cursor.moveToNext())
        {
            MessageDao message = DataHelper.readMessage(cursor, settings);

            // In myTasks mode the unread flag marks archived tasks. It is overwritten later for
            // each message that lands in a section.
            if (myTasks)
                message.setUnread(archivedSections.contains(message.getMessageUid()));

            // Resolves the author before the deleted check, so deleted rows still pay for the
            // lookup but are then dropped.
            message.setSender(dataAccess.getOutbox().resolveMessageAuthor(message));

            if (message.isDeleted())
                continue;

            // A message whose text cannot be parsed is logged and left out rather than failing the
            // whole load.
            try
            {
                if (matchesFilter(message))
                    messages.add(message);
            }
            catch (XmlToMessageParser.MessageParseException e)
            {
                logger.error(e);
            }
        }

        cursor.close();

        if (myTasks)
        {
            args = new String[2];
            args[0] = "urn:veltedor:message:mk_message_state:todo";
            args[1] = "urn:veltedor:message:mk_message_state:done";
            query = "mk_message_state = ? OR mk_message_state = ?";

            cursor = dataAccess.getMemoryCache().query("my_message", null, query, args);
            if (cursor == null)
            {
                crashReporter.report(new IllegalStateException("Got null cursor for my messages"));
                return result;
            }

            // The finally block closes the cursor even if reading a record throws.
            try
            {
                while (cursor.moveToNext())
                {
                    MessageDao message = DataHelper.readMessageRecord(cursor, settings);

                    if (message.isDeleted())
                        continue;

                    message.setSender(dataAccess.getOutbox().resolveMessageAuthor(message));

                    try
                    {
                        if (matchesFilter(message))
                            messages.add(message);
                    }
                    catch (XmlToMessageParser.MessageParseException e)
                    {
                        logger.error(e);
                    }
                }
            }
            finally
            {
                cursor.close();
            }
        }

        // Attaches file nodes only to the requested messages, to avoid a query per message for the
        // whole board.
        if (messageIds != null && messageIds.size() > 0)
        {
            for (MessageDao msg : messages)
            {
                // File nodes are loaded only for messages whose getMessageUid() is in messageIds.
                // Edited messages read my_file by message_id; the others read file by conversation
                // id and message number.
                if (messageIds.contains(msg.getMessageUid()))
                {
                    if (msg.isEdited())
                    {
                        query = "message_id = ?";
                        args = new String[1];
                        args[0] = msg.getMessageUid();

                        cursor = dataAccess.getMemoryCache().query("my_file", null, query, args);
                    }
                    else
                    {
                        query = "conversation_id = ? AND message_nr = ?";
                        args = new String[2];
                        args[0] = msg.getConversationId();
                        args[1] = String.valueOf(msg.getMessageNr());

                        cursor = dataAccess.getMemoryCache().query("file", null, query, args);
                    }

                    List<FileRecord> files = new ArrayList<>();
                    // A null cursor leaves the message with an empty node list rather than
                    // skipping setNodes.
                    if(cursor != null)
                    {
                        while (cursor.moveToNext())
                            files.add(msg.isEdited() ? DataHelper.readConversationRecord(cursor) : DataHelper.readFile(cursor));

                        cursor.close();
                    }

                    msg.setNodes(files);
                }
            }
        }

        logger.log("loaded " + messages.size() + " messages");

        // Sorts by descending weight, because each side takes the other's value: the task weight
        // in myTasks mode, the pin weight otherwise. With weights 5 and 2, lw - rw = 2 - 5 = -3,
        // so the weight-5 message comes first. If either task row is missing the pair is treated
        // as equal.
        Collections.sort(messages, new Comparator<MessageDao>()
        {
            @Override public int compare(MessageDao lhs, MessageDao rhs)
            {
                long lw;
                long rw;

                if (myTasks)
                {
                    TaskTable lTask = dataAccess.getAccountStorage().findTask(lhs.getMessageUid(), "urn:veltedor:my_section:mk_section_type:my_task");
                    TaskTable rTask = dataAccess.getAccountStorage().findTask(rhs.getMessageUid(), "urn:veltedor:my_section:mk_section_type:my_task");

                    if (lTask == null || rTask == null)
                        return 0;

                    lw = rTask.weight;
                    rw = lTask.weight;
                }
                else
                {
                    lw = rhs.getPinWeight();
                    rw = lhs.getPinWeight();
                }

                return (int)(lw - rw);
            }
        });

        // add messages and sections in pending state
        dataAccess.getEventsHelper().collectPendingMessages(messages, conversation,
            "urn:veltedor:client:message:add_todo", false, true);

        if (myTasks)
        {
            dataAccess.getEventsHelper().collectPendingMessages(messages, null,
                "urn:veltedor:client:my_message:add_todo", true, true);
        }

        EventsHelper eventsHelper = dataAccess.getEventsHelper();
        // Pending section events are replayed over the loaded sections in the order the helper
        // returns them.
        List<ClientRequest> events = eventsHelper.loadSectionEvents(conversation != null ? conversation.getConversationId(): null, myTasks);
        for (ClientRequest event : events)
        {
            String type = event.getUrn();
            // A pending new section has no row yet, so a placeholder with weight 1 is built from
            // the event and shown collapsed.
            if (!myTasks && type.equals("urn:veltedor:client:section:task:add"))
            {
                Section_Task_Add addEvent = (Section_Task_Add) event;
                SectionTable table = new SectionTable();
                table.mkSectionType = "urn:veltedor:section:mk_section_type:task";
                table.mkSectionSubtype = "urn:veltedor:section:mk_section_subtype:user";
                table.conversationId = addEvent.getConversationId();
                table.sectionName = addEvent.getParams().getSection_name();
                table.weight = 1f;

                // Inserts before the last section, or at index 0 when there are none. With three
                // sections, the new one goes to index 2, ahead of the last one.
                int idx = 0;
                if (sections.size() >= 1)
                    idx = sections.size() - 1;

                ListItem item = new ListItem(table);
                item.setCollapsed(true);
                sections.add(idx, item);
            }
            else if (myTasks && type.equals("urn:veltedor:client:my_section:task:add"))
            {
                MySection_Task_Add addEvent = (MySection_Task_Add) event;
                SectionTable table = new SectionTable();
                table.mkSectionType = "urn:veltedor:section:mk_section_type:task";
                table.mkSectionSubtype = "urn:veltedor:my_section:mk_section_subtype:user";
                table.conversationId = null;
                table.sectionName = addEvent.getParams().getSection_name();
                table.weight = 1f;

                int idx = 0;
                if (sections.size() >= 1)
                    idx = sections.size() - 1;

                ListItem item = new ListItem(table);
                item.setCollapsed(true);
                sections.add(idx, item);
            }
            else
            {
                // Rename and position events name an existing section through either request type;
                // events whose section id is empty or matches no loaded section are ignored.
                for (ListItem section : sections)
                {
                    String sectionId = null;
                    if (event instanceof SectionRequest)
                    {
                        sectionId = ((SectionRequest) event).getSectionId();
                    }
                    else if (event instanceof ConversationRequest)
                    {
                        sectionId = ((ConversationRequest) event).getSectionId();
                    }

                    if (!TextUtils.isEmpty(sectionId) && sectionId.equals(section.getSectionData().sectionId))
                    {
                        // A section touched by a pending event is shown collapsed.
                        section.setCollapsed(true);

                        switch (type)
                        {
                            case "urn:veltedor:client:section:task:rename":
                            case "urn:veltedor:client:my_section:task:rename":
                                String name = null;

                                if (type.equals("urn:veltedor:client:section:task:rename"))
                                name = ((Section_Task_Rename) event).getParams().getSection_name();
                                else
                                name = ((MySection_Task_Rename) event).getParams().getSection_name();

                                // An empty name on a default section falls back to the localized
                                // default name, so the header is never blank.
                                if (TextUtils.isEmpty(name) && section.getSectionData().isDefault())
                                name = app.getString(R.string.default_section_name);

                                section.getSectionData().sectionName = name;
                                break;

                            case "urn:veltedor:client:section:task:set_position":
                            case "urn:veltedor:client:my_section:task:set_position":
                                String afterId = null;

                                if (type.equals("urn:veltedor:client:section:task:set_position"))
                                afterId = ((Section_Task_SetPosition) event).getParams().getPrev_section_id();
                                else
                                afterId = ((MySection_Task_SetPosition) event).getParams().getPrev_section_id();

                                // Moves the section to just after afterId. If afterId is empty or
                                // not found, it goes to the front. With A,B,C and C set after A,
                                // removing C gives A,B, A is at 0, and C is reinserted at 1,
                                // giving A,C,B.
                                sections.remove(section);
                                int idx = 0;

                                if (!TextUtils.isEmpty(afterId))
                                {
                                    for (int i = 0; i < sections.size(); i++)
                                    {
                                        if (afterId.equals(sections.get(i).getSectionData().sectionId))
                                        {
                                            idx = i + 1;
                                            break;
                                        }
                                    }
                                }

                                sections.add(idx, section);

                                break;
                        }

                        // the matching section is handled, go on with the next event
                        break;
                    }
                }
            }
        }

        // Patterns go into the result only when a filter is active, so null patterns there mean no
        // highlighting.
        if (prefixPattern != null && wordPattern != null)
        {
            result.setPrefixPattern(prefixPattern);
            result.setWordPattern(wordPattern);
        }

        // hasActive starts true and turns false as soon as any task is placed in a non-archived
        // section; hasArchived turns true once any task is placed in an archived section.
        boolean hasActive = true;
        boolean hasArchived = false;

        List<ListItem> mergedList = new ArrayList<>();
        for (ListItem section : sections)
        {
            mergedList.add(section);

            int count = 0;
            // A section with no id, such as a placeholder built from a pending add event above,
            // gets no tasks.
            if (section.getSectionData().sectionId != null)
            {
                for (MessageDao message : messages)
                {
                    if (!myTasks)
                    {
                        // Conversation tasks store their section id in the quoted text. Those
                        // without one belong to the default-subtype section.
                        if (section.getSectionData().sectionId.equals(message.getQuotedText())
                            || (message.getQuotedText() == null && section.getSectionData().mkSectionSubtype.equals("urn:veltedor:section:mk_section_subtype:default")))
                        {
                            boolean isDone = section.getSectionData().mkSectionSubtype.equals("urn:veltedor:section:mk_section_subtype:archived");

                            // From here on the unread flag means the task sits in the archived
                            // section.
                            message.setUnread(isDone);
                            mergedList.add(new ListItem(message));
                            count++;

                            if (isDone)
                                hasArchived = true;
                            else
                                hasActive = false;
                        }
                    }
                    else
                    {
                        // Own tasks are placed by their task row's section id, or in the default
                        // section when the row has none. Messages without a task row are not
                        // shown.
                        TaskTable task = dataAccess.getAccountStorage().findTask(message.getMessageUid(), "urn:veltedor:my_section:mk_section_type:my_task");
                        if (task != null
                            && ((task.sectionId != null && task.sectionId.equals(section.getSectionData().sectionId))
                                || (task.sectionId == null && section.getSectionData().mkSectionSubtype.equals("urn:veltedor:my_section:mk_section_subtype:default"))))
                        {
                            boolean isDone = section.getSectionData().mkSectionSubtype.equals("urn:veltedor:my_section:mk_section_subtype:archived");
                            message.setUnread(isDone);

                            ListItem taskItem = new ListItem(message);

                            // Tasks from other conversations carry their conversation as owner. If
                            // it is not known locally, a conversation init is requested, and the
                            // owner stays null for this load.
                            if (message.getConversationId() != null)
                            {
                                ConversationInfo conv = dataAccess.getProfileStorage().findConversation(message.getConversationId());
                                taskItem.setOwner(conv);

                                if (conv == null)
                                    dataAccess.getPushHelper().initConversation2(message.getConversationId(), "ic_tiny");
                            }

                            mergedList.add(taskItem);
                            count++;

                            if (isDone)
                                hasArchived = true;
                            else
                                hasActive = false;
                        }
                    }
                }
            }

            // A non-null sync state means the section has unsent changes, which shows the
            // uploading row instead of the add button.
            boolean hasEvent = section.getSectionData().syncState != null;

            // add Add todo button
            if (count == 0 && !hasEvent)
            {
                if (section.getSectionData().mkSectionSubtype.equals("urn:veltedor:section:mk_section_subtype:archived")
                    || section.getSectionData().mkSectionSubtype.equals("urn:veltedor:my_section:mk_section_subtype:archived"))
                {
                    mergedList.remove(section);
                }
                else
                {
                    mergedList.add(new ListItem(section.getSectionData(), 3));
                }
            }

            // add Uploading indicator
            if (hasEvent)
            {
                ListItem item = new ListItem(section.getSectionData(), 4);
                item.setCollapsed(section.isCollapsed());
                mergedList.add(item);
            }

            // The header's selected flag carries the sync state and its unread count holds the
            // number of tasks placed under it.
            section.setSelected(hasEvent);
            section.setUnreadCount(count);
        }

        logger.log("load finished, items: " + mergedList.size());

        result.sections = mergedList;
        result.setHasActive(hasActive);
        result.setHasArchived(hasArchived);

        return result;
    }

    /**
     * Lowercases and quotes the text, so regex characters in the filter are matched literally.
     * Only the next load applies the new patterns, since calling this does not start a reload.
     */
    public void setFilter(String prefix)
    {
        if (!TextUtils.isEmpty(prefix))
        {
            prefix = prefix.toLowerCase(Locale.getDefault());

            prefixPattern = Pattern.compile("^" + Pattern.quote(prefix));
            // The separator class is space, comma, period, colon, semicolon, slash, underscore,
            // hyphen or newline, so "buy" also matches inside "to-buy" but not inside "rebuy".
            wordPattern = Pattern.compile("[ ,.:;/_\\-\n]" + Pattern.quote(prefix));
        }
        else
        {
            prefixPattern = null;
            wordPattern = null;
        }
    }

    /**
     * Drops the cache, so the next start always runs a fresh load.
     */
    @Override protected void onReset()
    {
        super.onReset();

        lastResult = null;
    }

    /**
     * Shows the cached board right away, then reloads only if content changed or nothing is cached
     * yet.
     */
    @Override protected void onStartLoading()
    {
        logger.log("onStartLoading()");

        if (lastResult != null)
            deliverResult(lastResult);

        if (takeContentChanged() || lastResult == null)
            forceLoad();
    }

    /**
     * Inner class, so only this loader fills the sections and section records directly; the flags
     * and patterns are set through the setters.
     */
    public class TaskBoardResult
    {
        /**
         * Header, task and helper rows in display order; null when the load ended early.
         */
        private List<ListItem> sections;
        /**
         * Section rows exactly as read from the cache, before pending events added or moved
         * entries.
         */
        private List<SectionTable> sectionRecords;
        private boolean hasActive;
        private boolean hasArchived;
        private Pattern prefixPattern;
        private Pattern wordPattern;

        public List<ListItem> getSections()
        {
            return sections;
        }

        public Pattern getPrefixPattern()
        {
            return prefixPattern;
        }

        public Pattern getWordPattern()
        {
            return wordPattern;
        }

        public List<SectionTable> getSectionRecords()
        {
            return sectionRecords;
        }

        public boolean hasActive()
        {
            return hasActive;
        }

        public boolean hasArchived()
        {
            return hasArchived;
        }

        public void setHasActive(boolean hasActive)
        {
            this.hasActive = hasActive;
        }

        public void setHasArchived(boolean hasArchived)
        {
            this.hasArchived = hasArchived;
        }

        public void setPrefixPattern(Pattern prefixPattern)
        {
            this.prefixPattern = prefixPattern;
        }

        public void setWordPattern(Pattern wordPattern)
        {
            this.wordPattern = wordPattern;
        }
    }
}
