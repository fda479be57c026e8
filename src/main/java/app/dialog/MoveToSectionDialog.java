/*
 * Lists the sections a task can be moved to and reports the chosen section, with the task, to the
 * target Listener. buildActions leaves out one section. On the personal taskboard it is the
 * section recorded in the task row that account storage returns under a fixed section-type key.
 * Elsewhere it is the section whose id equals the task's quoted text. If no entry remains, the
 * dialog dismisses itself and shows a short toast. setSectionsAndTask must be called before the
 * list is built, and all three values survive re-creation through the bundle.
 */
package app.dialog;

import io.veltedor.android.R;

import android.os.Bundle;
import android.widget.Toast;

import io.veltedor.android.dao.HeavyState;
import io.veltedor.android.dao.MessageDao;
import io.veltedor.android.message.XmlToMessageParser;
import io.veltedor.android.message.XmlToPlainTextParser;

import java.util.ArrayList;
import java.util.List;

import app.logging.Log2;
import app.db.tables.SectionTable;
import app.db.tables.TaskTable;
import app.chat.ui.OptionListAdapter;

public class MoveToSectionDialog extends ActionListDialog<MoveToSectionDialog.Listener> {
    private static final String KEY_SECTIONS = "io.veltedor.android.dialog.MoveToSectionDialog.KEY_SECTIONS";
    private static final String KEY_TASK = "io.veltedor.android.dialog.MoveToSectionDialog.KEY_TASK";
    private static final String KEY_IS_MY_TASKBOARD = "io.veltedor.android.dialog.MoveToSectionDialog.KEY_IS_MY_TASKBOARD";

    private List<SectionTable> sections;
    private MessageDao task;
    private boolean isMyTaskboard;

    public MoveToSectionDialog() {
    }

    private void moveToSection(SectionTable section) {
        getTarget().onMoveToSection2(section, task);
    }

    @Override
    protected List<OptionListAdapter.Option> buildActions() {
        List<OptionListAdapter.Option> actions = new ArrayList<>();
        for (final SectionTable section : sections) {

            if (isMyTaskboard) {
                // A null task row means no section is left out on this path.
                TaskTable taskRow = repository.getAccountStorage().findTask(task.getMessageUid(), "urn:veltedor:my_section:mk_section_type:my_task");
                if (taskRow != null && taskRow.sectionId.equals(section.sectionId))
                    continue;
            }

            // Off the personal taskboard, the task's quoted text is compared with each section id,
            // and a match is skipped.
            if (!isMyTaskboard && task.getQuotedText().equals(section.sectionId))
                continue;

            // Entries get 0 as the first argument and the upper-cased section name, so a section
            // named Backlog shows as BACKLOG.
            actions.add(createActionItem(0, section.sectionName.toUpperCase(), new Runnable() {
                @Override
                public void run() {
                    moveToSection(section);
                }
            }));
        }
        // When every section was skipped or none were given, the dialog closes and the toast
        // explains why; the empty list is still returned.
        if (actions.size() == 0) {
            dismiss();
            Toast.makeText(getActivity(), R.string.noSections, Toast.LENGTH_SHORT).show();
        }
        return actions;
    }

    @Override
    protected int getMaxActions() {
        // Returns 99, far above the limits of 7 and 1 used by the message and suggestion menus.
        return 99;
    }

    @Override
    protected String getPreview() {
        try {
            // Plain-text preview cut to 200 characters; when parsing fails, the exception is
            // logged and the base preview is used.
            String preview = XmlToPlainTextParser.parse(task.getMessage());
            return preview.length() > 200 ? preview.substring(0, 200) : preview;
        } catch (XmlToMessageParser.MessageParseException ex) {
            Log2.exception(ex);
            return super.getPreview();
        }
    }

    public void setSectionsAndTask(List<SectionTable> sections, MessageDao task, boolean isMyTaskboard) {
        this.sections = sections;
        this.task = task;
        this.isMyTaskboard = isMyTaskboard;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            // Restored after super.onCreate; the saved HeavyState wrappers are cast back unchecked
            // to their element types.
            sections = ((HeavyState<List<SectionTable>>) savedInstanceState.getParcelable(KEY_SECTIONS)).getValue();
            task = ((HeavyState<MessageDao>) savedInstanceState.getParcelable(KEY_TASK)).getValue();
            isMyTaskboard = savedInstanceState.getBoolean(KEY_IS_MY_TASKBOARD);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putParcelable(KEY_SECTIONS, new HeavyState<>(sections));
        outState.putParcelable(KEY_TASK, new HeavyState<>(task));
        // The flag is a plain boolean and needs no HeavyState wrapper.
        outState.putBoolean(KEY_IS_MY_TASKBOARD, isMyTaskboard);

        super.onSaveInstanceState(outState);
    }

    public interface Listener {
        public void onMoveToSection2(SectionTable section, MessageDao task);
    }
}
