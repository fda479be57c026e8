/*
 * Keeps all labels from the "label" table as ConversationLabel objects in an in-memory list whose
 * order is the label order. saveLabels passes each JSON object to saveLabel, which creates, edits,
 * moves or deletes one label under the list's lock. saveLabels then rewrites label_index wherever
 * it differs from a label's list position. The readers search the list under that same lock.
 */
package io.veltedor.android.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;
import io.veltedor.android.dao.ConversationLabel;
import io.veltedor.android.dao.DataHelper;
import app.db.TableHelper;
import app.db.tables.LabelTable;
import app.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * All of the labels are always kept in cached list.
 * 
 */
public class LabelManager {
	private final ArrayList<ConversationLabel> labels;
	private Logger log;
	private VeltedorApplication app;
	private AccountSession database;

	public LabelManager(VeltedorApplication app, AccountSession database) {
		log = new Logger(getClass().getSimpleName());
		log.debug("initializing data: labels start");
		this.app = app;
		this.database = database;

		labels = new ArrayList<ConversationLabel>();

		Cursor cursor = database.getMemoryCache().queryAll("label");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				LabelTable label = TableHelper.fromCursor(cursor,
						LabelTable.class);
				if (label != null)
					labels.add(new ConversationLabel(label));
			}
			cursor.close();
		}

		log.debug("initializing data: labels end");
	}

	/**
	 * Removes only the first list entry with that id; the table row is deleted by the caller.
	 */
	private void removeLabel(String labelId) {
		synchronized (labels) {
			for (int i = 0; i < labels.size(); i++) {
				if (labels.get(i).getId().equals(labelId)) {
					labels.remove(i);
					break;
				}
			}
		}
	}

	/**
	 * Returns the label's table object for deletions too, so saveLabels reports them.
	 */
	private LabelTable saveLabel(JSONObject data) {
		try {
			String labelId = data.getString("label_id");
			LabelTable labelDao;
			// The list's own lock: readers (findLabelByName) see a new label only once its fields are set.
			synchronized (labels) {
				// An unknown id becomes an empty label appended to the list. It is then filled,
				// or, for a deletion, removed again at once.
				ConversationLabel label = findLabel(labelId);
				if (label == null) {
					synchronized (labels) {
						labelDao = new LabelTable();
						labelDao.labelId = labelId;
						label = new ConversationLabel(labelDao);
						labels.add(label);
					}
				} else {
					labelDao = label.getLabel();
				}
				String[] filter = new String[] { labelId };
				label.setExpanded(false);
				// an index of -1 marks the label as deleted
				if (data.isNull("index") || data.getLong("index") != -1) {
					ContentValues row = new ContentValues();
					row.put("label_id", labelId);
					if (!data.isNull("label")) {
						labelDao.label = data.getString("label");
					}
					if (!data.isNull("team_id")) {
						labelDao.teamId = data.getString("team_id");
					}
					if (!data.isNull("index")) {
						long index = data.getLong("index");
						// A changed index moves the label: it is taken out and reinserted at the
						// index, capped at the list size. For example, with [A,B,C] and B given
						// index 5, removing B leaves size 2, so B goes back at position 2, giving
						// [A,C,B].
						if (index != DataHelper.longOrZero(labelDao.labelIndex)) {
							labelDao.labelIndex = index;
							labels.remove(label);
							labels.add(Math.min((int) index, labels.size()),
									label);
						}
					}
					if (!data.isNull("mk_label_type"))
						labelDao.mkLabelType = data.getString("mk_label_type");
					if (!data.isNull("mk_label_subtype"))
						labelDao.mkLabelSubtype = data
								.getString("mk_label_subtype");
					if (!data.isNull("mk_label_status"))
						labelDao.mkLabelStatus = data
								.getString("mk_label_status");
					if (!data.isNull("is_on_left_pane"))
						labelDao.isInConversationList = data
								.getBoolean("is_on_left_pane") ? 1L : 0L;
					if (!data.isNull("is_in_recent"))
						labelDao.isInRecent = data.getBoolean("is_in_recent") ? 1L
								: 0L;
					if (!data.isNull("is_in_muted"))
						labelDao.isInMuted = data
								.getBoolean("is_in_muted") ? 1L : 0L;
					if (!data.isNull("sync_cursor"))
						labelDao.syncCursor = data.getString("sync_cursor");
					if (!data.isNull("sync_inbox_time"))
						labelDao.syncInboxTime = data.getLong("sync_inbox_time");
					if (!data.isNull("sync_conversation_id"))
						labelDao.syncConversationId = data
								.getString("sync_conversation_id");
					// Insert is tried first. An SQLException, such as a duplicate label_id row,
					// falls back to an update on label_id.
					try {
						database.getMemoryCache().insertObject(labelDao);
					} catch (SQLException e) {
						database.getMemoryCache().updateObject(labelDao, "label_id = ?", filter);
					}
				} else {
					removeLabel(labelId);
					database.getMemoryCache().delete("label",
							"label_id = ?", filter);
				}
			}
			return labelDao;
		} catch (JSONException e) {
			log.error(e);
			return null;
		}
	}

	public ConversationLabel findLabel(String id) {
		synchronized (labels) {
			for (ConversationLabel label : labels) {
				if (label.getId().equals(id))
					return label;
			}
		}
		return null;
	}

	/**
	 * Returns the live list, not a copy: it is the same object that saveLabel changes while
	 * holding synchronized(labels).
	 */
	public List<ConversationLabel> getLabels() {
		return labels;
	}

	/**
	 * Compares name with each label's getType() and returns the first match, or null.
	 */
	public ConversationLabel findLabelByName(String name) {
		synchronized (labels) {
			for (ConversationLabel label : labels) {
				if (label.getType().equals(name))
					return label;
			}
		}
		return null;
	}

	/**
	 * Synchronized on the manager, so two batches never renumber at the same time. An interrupt
	 * returns the partial result and skips the renumbering.
	 */
	public synchronized List<LabelTable> saveLabels(JSONArray labels) {
		List<LabelTable> labelList = new ArrayList<LabelTable>();
		for (int i = 0; i < labels.length(); i++) {
			if (Thread.currentThread().isInterrupted())
				return labelList;
			try {
				LabelTable label = saveLabel(labels.getJSONObject(i));
				if (label != null)
					labelList.add(label);
			} catch (JSONException e) {
				log.error(e);
			}
		}
		// store the list positions as label indexes
		for (int i = 0; i < this.labels.size(); i++) {
			ConversationLabel label = this.labels.get(i);
			// For example, once the label at position 1 of indexes 0, 1, 2 is deleted, the label
			// now at position 1 still holds index 2 and is rewritten to 1. Labels already in place
			// get no update.
			if (i != label.getLabelIndex()) {
				String[] filter = new String[] { label.getId() };
				label.setLabelIndex(i);
				ContentValues row = new ContentValues();
				row.put("label_index", i);
				database.getMemoryCache().update("label",
						row, "label_id = ?", filter);
			}
		}
		return labelList;
	}

}
