/*
 * Holds the rows of one list along with an optional title, a collapsed flag and a section map
 * keyed by label rows. clone gives a copy whose containers are independent but whose rows are
 * shared.
 */
package io.veltedor.android.dao;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class MessageRowList {
    private boolean collapsed;
    private List<ListRow> rows = new ArrayList<>();
    private TreeMap<ListRow.LabelRow, List<ListRow>> sectionMap;
    private String title;

    public MessageRowList() {}

    /**
     * Copies the row list and the section map containers, so adding or removing entries on the
     * copy leaves the source alone. The row objects and the section lists are shared with the
     * source.
     */
    @Override
    public MessageRowList clone() {
        MessageRowList copy = new MessageRowList();
        copy.rows = new ArrayList<ListRow>(rows);
        if(sectionMap != null) {
            // Building a TreeMap from a SortedMap keeps the source's comparator, so the copy
            // orders its LabelRow keys the same way.
            copy.sectionMap = new TreeMap<ListRow.LabelRow, List<ListRow>>(sectionMap);
        }
        copy.title = title;
        copy.collapsed = collapsed;

        return copy;
    }

    public TreeMap<ListRow.LabelRow, List<ListRow>> getSectionMap() {
        return sectionMap;
    }

    public List<ListRow> getRows() {
        return rows;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    public void setSectionMap(TreeMap<ListRow.LabelRow, List<ListRow>> sectionMap) {
        this.sectionMap = sectionMap;
    }

    public void setCollapsed(boolean collapsed) {
        this.collapsed = collapsed;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
