/*
 * Message-compose text field that shows suggestions in a list owned by its host. After each text
 * change, cursor move or resize it first tries slash-command suggestions, for text that starts
 * with '/', and only when none are shown it tries @mention suggestions for the word at the cursor.
 * A chosen suggestion replaces the typed prefix through ConversationUtils.replaceSelection. Paste
 * is intercepted: the clipboard is parsed into a clip whose text goes into the field and whose
 * file ids are looked up and handed to the host as attachments. setup() has to run before any of
 * this, because host, application and database stay null until then.
 */
package io.veltedor.android.view;

import io.veltedor.android.R;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.recyclerview.widget.RecyclerView;

import app.chat.json.Clip;
import app.chat.ui.ContactSearchAdapter;
import app.chat.ui.SuggestionAdapter;
import app.clipboard.ClipboardHolder;
import app.files.ConversationUtils;

import veltedor.data.runtime.FileClip;
import veltedor.data.runtime.MessageClip;

import app.logging.Logger;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.AccountView;
import io.veltedor.android.dao.DataHelper;
import io.veltedor.android.dao.FileRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.core.AppSettings;


public class ConversationInput
    extends AppCompatEditText
{
    /**
     * Arrays.asList gives a fixed-size list, so getSlashCommands copies it before appending
     * /status. Each insertText replaces the typed prefix. For "/taskto @" the text change that
     * follows finds no command starting with "/taskto @", hides the list and falls through to
     * mention search, which sees the '@' right after a space and lists every eligible member for
     * the empty query.
     */
    private static List<SlashCommand> SLASH_COMMANDS = Arrays.asList(
            new SlashCommand("/pin", "Create a new pinned message", "/pin "),
            new SlashCommand("/task", "Create a new task message", "/task "),
            new SlashCommand("/taskto", "Create and assign a new task", "/taskto @"),
            new SlashCommand("/bug", "Create a new bug report task with ((bug))", "/bug "),
            new SlashCommand("/add", "Add new member to the conversation", "/add "),
            new SlashCommand("/remove", "Remove member from the conversation", "/remove ")
    );

    private Logger logger = new Logger(getClass().getSimpleName());
    /**
     * Defaults to true and is overridden by the slashCommandsEnabled XML attribute when attributes
     * are supplied.
     */
    private boolean slashCommandsEnabled = true;

    /** Injected. */
    ClipboardHolder clipParser;

    /** Set in setup(). */
    private AccountSession database;

    /** Set in setup(). */
    private VeltedorApplication application;

    /** Set in setup(). */
    private ConversationHost host;

    public ConversationInput(Context context, AttributeSet attrs)
    {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ConversationInput(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        if (attrs != null) {

            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConversationInput);
            slashCommandsEnabled = a.getBoolean(R.styleable.ConversationInput_slashCommandsEnabled, true);
            a.recycle();

        }

        // Injector for paste handling
        VeltedorApplication.graph.inject(this);
    }

    /**
     * Sizes the list to hold all rows up to four, plus vertical padding. Example with 48px rows
     * and 8px top and bottom padding: 2 suggestions give 112px, and 6 give 4*48+16 plus 10dp. The
     * suggestion view's layout params must be MarginLayoutParams or the cast fails.
     */
    private void sizeSuggestionView(float rowHeight, View suggestionView, int numberOfSuggestion)
    {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)suggestionView.getLayoutParams();
        if (numberOfSuggestion > 4) {

            // More than four suggestions: show four rows plus 10dp extra.
            int height = (int) (4 * rowHeight);
            params.height = height + suggestionView.getPaddingTop() + suggestionView.getPaddingBottom() + ConversationUtils.dpToPx(getContext(), 10);

        } else {

            params.height = (int) (numberOfSuggestion * rowHeight) + suggestionView.getPaddingTop() + suggestionView.getPaddingBottom();

        }
    }

    private void showMentionSuggestions()
    {
        if (host != null) {

            final RecyclerView suggestionView = host.getSuggestionView();
            if (suggestionView == null) return;

            String text = getText().toString();
            int editTextSelectionStart = getSelectionStart();

            // Cheap rejection: without any '@' no mention can be under the cursor.
            if (editTextSelectionStart > 0 && text.contains("@")) {

                for (int i = editTextSelectionStart -1; i >= 0; --i) {

                    char ch = text.charAt(i);
                    if (ch == ' ') break;

                    if (ch == '@' && editTextSelectionStart > i) {

                        if (i == 0 || text.charAt(i-1) == ' ' || text.charAt(i-1) == '\n') {

                            final int mentionSelectionStart = i + 1;
                            String mentionSearchQuery =  (editTextSelectionStart >mentionSelectionStart) ? text.substring(mentionSelectionStart, editTextSelectionStart) : "";
                            List<AccountView> matches = findMatchingContacts(mentionSearchQuery);

                            if (matches.size() > 0) {

                                sizeSuggestionView(getResources().getDimension(R.dimen.CONTACT_SUGGESTIONS_HEIGHT), suggestionView, matches.size());
                                // The lambda captures the mention range as it was when the list
                                // was built, and insertMention replaces exactly that range.
                                suggestionView.setAdapter(new ContactSearchAdapter(getContext(), application, matches, mentionSearchQuery, contact -> insertMention(suggestionView, mentionSelectionStart, editTextSelectionStart, contact)));
                                suggestionView.setVisibility(View.VISIBLE);

                            } else {
                                suggestionView.setVisibility(View.GONE);
                            }

                            // Returns so that the hide at the end applies only when no mention
                            // word was found.
                            return;
                        }
                    }
                }
            }

            suggestionView.setVisibility(View.GONE);
        }
    }

    private void clearSuggestions()
    {
    }

    /**
     * Returns true only when the list is shown, which tells callers to skip mention search. The
     * query is everything from the start of the text to the cursor, so "/ta" lists /task and
     * /taskto, while "/pin hello" matches nothing and returns false. database is read here without
     * a check, so it relies on setup() having set it together with host.
     */
    private boolean showSlashSuggestions()
    {
        if (!slashCommandsEnabled) return false;
        if (host == null) return false;

        final RecyclerView suggestionView = host.getSuggestionView();
        if (suggestionView == null) return false;

        final int selectionStart = getSelectionStart ();
        String text = getText().toString();

        if (selectionStart > 0 && text.startsWith("/")) {

            String searchQuery = text.substring(0, selectionStart);

            List<SlashCommand> commands = new ArrayList<>();
            for (SlashCommand slashCommand : getSlashCommands(database.getSettingsStore())) {
                if (slashCommand.getCommand().startsWith(searchQuery)) commands.add(slashCommand);
            }

            if (commands.size() > 0) {

                sizeSuggestionView(getResources().getDimension(R.dimen.SLASH_SUGGESTIONS_HEIGHT), suggestionView, commands.size());
                suggestionView.setAdapter(new SuggestionAdapter((Activity) getContext(), commands, searchQuery, new SuggestionAdapter.SuggestionListener() {
                    @Override
                    public void onSuggestionSelected(SlashCommand command) {
                        logger.log("onSlashCommandClicked(): " + command.getCommand());

                        suggestionView.setVisibility(View.GONE);

                        // Selecting from 0 to the cursor makes the command's insertText replace
                        // the whole typed prefix.
                        setSelection(0, selectionStart);
                        ConversationUtils.replaceSelection(ConversationInput.this, command.insertText);
                    }
                }));
                suggestionView.setVisibility(View.VISIBLE);
                return true;

            }

            // Hides the list but still returns false, so mention search gets a chance.
            suggestionView.setVisibility(View.GONE);
        }

        return false;
    }

    /**
     * Case-insensitive prefix match on the email with stripVeltedorDomain applied, otherwise on the
     * name when a display name exists. Members without an email, or hidden ones, are skipped. The
     * else-if adds each member at most once.
     */
    private List<AccountView> findMatchingContacts(String searchQuery)
    {
        // An empty query, typed as a bare '@', matches every eligible member, because every string
        // starts with "".
        searchQuery = searchQuery.toLowerCase();
        List<AccountView> conversationMembers = database.getLabelCache().getConversationContacts(host.getConversationId(), true);

        List<AccountView> matches = new ArrayList<>();
        for (AccountView otherMember : conversationMembers) {

            if (TextUtils.isEmpty(otherMember.getEmail()) || otherMember.isHiddenForAdd()) continue;
            if (ConversationUtils.stripVeltedorDomain(otherMember.getEmail()).toLowerCase().startsWith(searchQuery)) {
                matches.add(otherMember);
            } else if (!TextUtils.isEmpty(otherMember.getDisplayName())) {
                if (otherMember.getName().toLowerCase().startsWith(searchQuery)) {
                    matches.add(otherMember);
                }
            }
        }

        return matches;
    }

    /**
     * Slash commands depend on the given settings.
     * @param settings Settings used for commands
     * @return List of filtered slash commands according settings
     */
    public static List<SlashCommand> getSlashCommands(AppSettings settings) {
        // With status disabled the shared base list itself is returned.
        if (!settings.isStatusEnabled()) return SLASH_COMMANDS;

        // Copies into a new ArrayList, because the base list is fixed-size and is shared by every
        // caller.
        ArrayList<SlashCommand> commands = new ArrayList<>(SLASH_COMMANDS);
        commands.add(new SlashCommand("/status", "Set a status message", "/status"));
        return commands;
    }

    private void insertMention(RecyclerView suggestionView, int mentionSelectionStart, int editTextSelectionStart, final AccountView selectedContact)
    {
        logger.log("onContactClicked(): " + selectedContact.getDisplayName());

        suggestionView.setVisibility(View.GONE);

        // Selects only the text after the '@', so the '@' stays and the typed query is replaced by
        // the member's email passed through stripVeltedorDomain, plus a space.
        setSelection(mentionSelectionStart, editTextSelectionStart);
        ConversationUtils.replaceSelection(ConversationInput.this, ConversationUtils.stripVeltedorDomain(selectedContact.getEmail()) + " ");
    }

    /**
     * Stores the collaborators the suggestion and paste code read, then registers a watcher. Each
     * call adds another watcher.
     */
    public void setup(ConversationHost host, VeltedorApplication application, AccountSession database)
    {
        this.host = host;
        this.application = application;
        this.database = database;

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                clearSuggestions();

                // select suggestions depending on the state...
                if (!showSlashSuggestions())
                    showMentionSuggestions();
            }
        });
    }

    /**
     * host stays null until setup(), so selection callbacks that arrive earlier, including during
     * construction, show nothing.
     */
    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);

        // update suggestions according to new selection
        if (!showSlashSuggestions())
            showMentionSuggestions();
    }

    /**
     * Re-evaluates suggestions after a resize, so the list is rebuilt for the current text and
     * cursor.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if (!showSlashSuggestions())
            showMentionSuggestions();
    }

    /**
     * Consumes the paste only when host is set and the clipboard parses to a clip. Otherwise the
     * default text paste runs. A MessageClip inserts its rich text at the selection and collects
     * its file ids, and a FileClip contributes its single id when present. True is returned even
     * if neither text nor files were added.
     */
    @Override
    public boolean onTextContextMenuItem(int id) {

        // Trap paste content menu item to allow files to be pasted in.
        //
        if(id == android.R.id.paste) {

            logger.log("onPaste()");
            ClipboardManager clipboard = (ClipboardManager)getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            getContext().getContentResolver();

            ClipData clipData = clipboard.getPrimaryClip();
            if (clipData != null && host != null) {

                Clip clip = clipParser.parseClip(clipData);
                if (clip != null) {

                    List<Long> files = new ArrayList<>();

                    if (clip instanceof MessageClip) {

                        MessageClip message = (MessageClip)clip;

                        String txt = message.getRichText();
                        message.getSubject();

                        if (!TextUtils.isEmpty(txt)) {
                            ConversationUtils.replaceSelection(this, txt);
                        }

                        files.addAll(message.getFileIds());

                    } else if (clip instanceof FileClip) {

                        Long f = ((FileClip)clip).getFileId();
                        if (f != null) {
                            files.add(f);
                        }

                    }

                    if (!files.isEmpty()) {

                        List<FileRecord> records = new ArrayList<>();
                        // Each id is looked up in the "file" table of the memory cache. Ids with
                        // no row are skipped, and found records get a null folder id before the
                        // host receives them.
                        for (Long id1 : files) {

                            String cursorSelector = "_id = ?";
                            String[] cursorArgs = new String[]{String.valueOf(id1)};

                            Cursor cursor = database.getMemoryCache().query("file", null, cursorSelector, cursorArgs);
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {

                                    FileRecord rec = DataHelper.readFile(cursor);
                                    rec.setFolderId(null);
                                    records.add(rec);

                                }
                                cursor.close();
                            }
                        }
                        host.attachFiles(records);

                    }

                    return true;

                }
            }

        }

        return super.onTextContextMenuItem(id);
    }

    /**
     * Implemented by the screen hosting the field. It supplies the suggestion list and the
     * conversation id used for the member lookup, and it receives records of pasted files.
     */
    public interface ConversationHost
    {
        public void attachFiles(List<FileRecord> files);
        public String getConversationId();
        public RecyclerView getSuggestionView();
    }

    /**
     * One suggestion entry. insertText has no getter but is read directly by the enclosing class
     * when a command is chosen.
     */
    public static class SlashCommand
    {
        private String command;
        private String description;
        private String insertText;

        public SlashCommand (String cmd, String desc, String insert) {
            command = cmd;
            description = desc;
            insertText = insert;
        }

        public String getCommand() {
            return command;
        }

        public String getDescription() {
            return description;
        }
    }
}
