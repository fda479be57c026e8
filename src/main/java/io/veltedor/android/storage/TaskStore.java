/*
 * Keeps the account's tasks both in the memory cache's "task" table and in an in-memory list read
 * once at construction; a task is identified by message ID and section type together. saveTasks
 * passes each JSON object to saveTask. saveTask updates or creates the task, writes it and adds
 * new ones to the list, or, when is_deleted is true, drops it from both. findTask and
 * getTasksBySectionType search the list under its own lock.
 */
package io.veltedor.android.storage;

import android.database.Cursor;

import app.db.TableHelper;

import io.veltedor.android.VeltedorApplication;
import io.veltedor.android.dao.AccountSession;

import java.util.ArrayList;
import java.util.List;

import app.logging.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.db.tables.TaskTable;

public class TaskStore {

    private VeltedorApplication app;
    private AccountSession account;
    /**
     * A mirror of the table; every read and write of it locks on the list itself.
     */
    private final List<TaskTable> tasks;
    private Logger log = new Logger(getClass().getSimpleName());

    public TaskStore(VeltedorApplication app, AccountSession masterAccountSession) {
        log.info("initializing data: tasks start");
        this.app = app;
        this.account = masterAccountSession;
        this.tasks = new ArrayList<>();
        Cursor cursor = this.account.getMemoryCache().queryAll("task");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TaskTable task = TableHelper.fromCursor(cursor, TaskTable.class);
                if (task != null) {
                    tasks.add(task);
                }
            }
            cursor.close();
        }
        log.info("initializing data: tasks end");
    }

    private TaskTable saveTask(JSONObject data) {
        TaskTable task = null;
        try {
            // Both keys are required. If either is missing, the JSONException is caught below,
            // null is returned and the batch skips this element.
            String message_id = data.getString("message_id");
            String mk_section_type = data.getString("mk_section_type");

            task = findTask(message_id, mk_section_type);
            // Only an explicit true for is_deleted deletes; an absent or null value means upsert.
            if (data.isNull("is_deleted") || !data.getBoolean("is_deleted")) {
                // insert marks objects that are not yet in the list. A found task is edited in
                // place, so the list already holds its new values.
                boolean insert = false;
                if (task == null) {
                    task = new TaskTable();
                    task.messageId = message_id;
                    task.mkSectionType = mk_section_type;
                    insert = true;
                }

                if (!data.isNull("section_id")) {
                    task.sectionId = data.getString("section_id");
                }
                if (!data.isNull("is_archived")) {
                    task.isArchived = data.getBoolean("is_archived") ? 1L : 0L;
                }
                if (!data.isNull("weight")) {
                    task.weight = data.getLong("weight");
                }

                // The table row is matched by message_id and mk_section_type, like the in-memory
                // lookup.
                String[] params = new String[] {
                        message_id, mk_section_type
                };

                if (account.getMemoryCache().updateObject(task, "message_id = ? AND mk_section_type = ?", params) == 0) {
                    account.getMemoryCache().insertObject(task);
                }

                if (insert) {
                    synchronized (tasks) {
                        tasks.add(task);
                    }
                }

            } else {
                // remove from list of tasks
                if (task != null) {
                    synchronized (tasks) {
                        tasks.remove(task);
                    }
                }
                // Rows are deleted even when the task was not in the list. The return value is
                // then null, so the batch leaves it out.
                account.getMemoryCache().delete("task", "message_id = ? AND mk_section_type = ?", new String[]{
                        message_id, mk_section_type
                });
            }

        } catch (JSONException e) {
            log.error(e);
            return null;
        }
        return task;
    }

    public TaskTable findTask(String messageId, String mkSectionType) {
        synchronized (tasks) {
            for (TaskTable task : tasks) {
                if (task.messageId.equals(messageId) && task.mkSectionType.equals(mkSectionType)) {
                    return task;
                }
            }
            return null;
        }
    }

    /**
     * Returns a new list holding the matching tasks, so callers can iterate it without the lock;
     * the task objects themselves are shared with the store.
     */
    public List<TaskTable> getTasksBySectionType(String mkSectionType) {
        List<TaskTable> taskList = new ArrayList<>();
        synchronized (tasks) {
            for (TaskTable task : tasks) {
                if (task.mkSectionType.equals(mkSectionType)) {
                    taskList.add(task);
                }
            }
        }
        return taskList;
    }

    /**
     * Synchronized on the store so that batches run one at a time. An interrupt ends the loop
     * early and returns the tasks saved so far.
     */
    public synchronized List<TaskTable> saveTasks(JSONArray array) {
        TaskTable task;
        ArrayList<TaskTable> arrayList = new ArrayList<>();
        for (int i = 0; i != array.length(); i++) {
            if (Thread.currentThread().isInterrupted()) {
                return arrayList;
            }
            try {
                task = saveTask(array.getJSONObject(i));
                if (task != null) {
                    arrayList.add(task);
                }
            } catch (JSONException e) {
                log.error(e);
            }
        }
        return arrayList;
    }
}
