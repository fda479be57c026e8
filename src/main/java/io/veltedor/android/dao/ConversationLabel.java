/*
 * Wraps one LabelTable row for display and list logic. It reads the row's fields, derives a
 * display name, a default expansion and a sync ordering from them, and writes expandedState and
 * labelIndex back into the same row object. unreadCount and expanded live only in this wrapper and
 * are never copied into the row.
 */
package io.veltedor.android.dao;

import io.veltedor.android.R;

import android.content.Context;
import android.text.TextUtils;


import app.db.tables.LabelTable;

public class ConversationLabel {

    private LabelTable label;
    private int unreadCount;
    private boolean expanded;

    public ConversationLabel(LabelTable label) {
        this.label = label;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public LabelTable getLabel() {
        return label;
    }

    /**
     * Only a system label with subtype starred gets the localized name; any other system subtype
     * and every non-system label show the stored label text.
     */
    public String getDisplayName(Context context) {
        String name;

        if (label.mkLabelType.equals("system_label")) {
            switch (label.mkLabelSubtype) {
                case "starred":
                    name = context.getString(R.string.starred);
                    break;
                default:
                    name = label.label;
                    break;
            }
        }
        else {
            name = label.label;
        }

        return name;
    }

    public long getLabelIndex() {
        return DataHelper.longOrZero(label.labelIndex);
    }

    public String getName() {
        return label.label;
    }

    public String getId() {
        return label.labelId;
    }

    public String getType() {
        return label.mkLabelSubtype;
    }

    public String getSyncCursor() {
        return label.syncCursor;
    }

    public String getTeamId() {
        return label.teamId;
    }

    public boolean hasSyncInboxTime() {
        return DataHelper.longOrZero(label.syncInboxTime) != 0;
    }

    /**
     * expandedState 1 forces expanded and 2 forces collapsed; any other value falls back to
     * expanding only the recent and starred subtypes.
     */
    public boolean shouldBeExpanded() {
        if (DataHelper.longOrZero(label.expandedState) == 1) {
            return true;
        }
        else if (DataHelper.longOrZero(label.expandedState) == 2) {
            return false;
        }
        else {
            return (label.mkLabelSubtype.equals("recent") || label.mkLabelSubtype.equals("starred"));
        }
    }

    public boolean isInConversationList() {
        return DataHelper.isTrue(label.isInConversationList);
    }

    public boolean isInMuted() {
        return DataHelper.isTrue(label.isInMuted);
    }

    public boolean isInRecent() {
        return DataHelper.isTrue(label.isInRecent);
    }

    /**
     * Orders a conversation against the label's sync point. With no sync time, everything counts
     * as after it; otherwise a newer read timestamp wins. On an equal timestamp, a conversation id
     * that sorts before syncConversationId, or an empty syncConversationId, counts as after.
     * Example: syncInboxTime 100 and readTimestamp 150 gives true, and both at 100 with id "b"
     * against "c" also gives true.
     */
    public boolean isAfterSyncPoint(ConversationInfo conversation) {
        if (DataHelper.longOrZero(label.syncInboxTime) == 0) {
            return true;
        }

        if (conversation.getReadTimestamp() != DataHelper.longOrZero(label.syncInboxTime)) {
            return (conversation.getReadTimestamp() > DataHelper.longOrZero(label.syncInboxTime));
        }

        return TextUtils.isEmpty(label.syncConversationId) || (conversation.getConversationId().compareTo(label.syncConversationId) < 0);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * A null subtype gives false here instead of throwing.
     */
    public boolean isOneToOne() {
        return label.mkLabelSubtype != null && label.mkLabelSubtype.equals("1:1 conversations");
    }

    public boolean isTeamLabel() {
        return label.mkLabelSubtype != null && label.mkLabelSubtype.equals("team_label");
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
    }

    public void setExpandedState(int state) {
        label.expandedState = (long) state;
    }

    public void setLabelIndex(long time) {
        label.labelIndex = time;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    /**
     * User labels and team labels are always assignable; among the rest, only the starred,
     * archived, spam and muted subtypes are.
     */
    public boolean isUserAssignable() {
        if (label.mkLabelType.equals("user_label")) {
            return true;
        }
        else if (isTeamLabel()) {
            return true;
        }
        else {
            switch (label.mkLabelSubtype) {
                case "starred":
                case "archived":
                case "spam":
                case "muted":
                    return true;
                default:
                    return false;
            }
        }
    }
}
