/*
 * Reflection-based SQLiteOpenHelper base where table classes carry annotations: Alias names the
 * table, and Column gives each field a label, a Cursor type code, extra declarations and a
 * version. Indexes lists indexes, each with its own version. Static methods turn these into CREATE
 * TABLE, ALTER TABLE ADD COLUMN and CREATE INDEX statements. Instance methods map annotated
 * objects to ContentValues and map cursor rows back to new objects. Reads and writes go through
 * synchronized methods that open the readable or writable database on demand, so calls on one
 * helper run one at a time. A read-only database error on a write is logged and reported as -1.
 */
package app.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteReadOnlyDatabaseException;
import android.text.TextUtils;

import app.logging.Logger;
import app.schema.Alias;
import app.schema.Column;
import app.schema.Indexes;
import app.schema.Indexes.Index;

import io.veltedor.android.VeltedorApplication;

import java.lang.reflect.Field;
import java.util.HashMap;

public abstract class TableHelper extends SQLiteOpenHelper {

    protected static Logger log = new Logger("AppSQLiteHelper");

    /**
     * Maps the Cursor type codes used in Column.type() to SQLite column type names;
     * FIELD_TYPE_NULL has no entry.
     */
    private static final HashMap<Integer, String> TYPE_NAMES = new HashMap<Integer, String>()
    {{
            put(Cursor.FIELD_TYPE_BLOB, "BLOB");
            put(Cursor.FIELD_TYPE_FLOAT, "REAL");
            put(Cursor.FIELD_TYPE_INTEGER, "INTEGER");
            put(Cursor.FIELD_TYPE_STRING, "TEXT");
        }
    };

    protected final VeltedorApplication application;

    /**
     * The string is handed to SQLiteOpenHelper as the database name, and the null cursor factory
     * selects the default cursors.
     */
    protected TableHelper(VeltedorApplication application, String accountKey, int version) {
        super(application, accountKey, null, version);
        this.application = application;
    }

    /**
     * Example: a unique index "idx_a" on table "t" over columns a and b yields "CREATE UNIQUE
     * INDEX IF NOT EXISTS idx_a ON t (a, b)". Because of IF NOT EXISTS, a repeat call does not
     * fail.
     */
    private static void createIndex(SQLiteDatabase db, Alias alias, Index index) {
        StringBuilder sb = new StringBuilder("CREATE ");
        if (index.isUnique()) {
            sb.append("UNIQUE ");
        }
        sb.append("INDEX IF NOT EXISTS ");
        sb.append(index.name());
        sb.append(" ON ");
        sb.append(alias.value());
        sb.append(" (");
        // The first flag puts a comma only between names, never before the first.
        boolean first = true;
        for (String name : index.columns()) {
            if (!first) {
                sb.append(", ");
            }
            sb.append(name);
            first = false;
        }
        sb.append(")");
        db.execSQL(sb.toString());
    }

    /**
     * version is the schema version the existing table was at, and only columns and indexes with a
     * greater version are added. With version 40, a column marked 42 is added, while one marked 40
     * is skipped because it already exists. The class must carry Alias.
     */
    public static void addColumns(SQLiteDatabase db, Class cls, int version) {
        Alias alias = (Alias) cls.getAnnotation(Alias.class);
        Indexes indexes = (Indexes) cls.getAnnotation(Indexes.class);

        for (Field field : cls.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            if (column.version() > version) {
                StringBuilder sb = new StringBuilder("ALTER TABLE ");
                sb.append(alias.value());
                sb.append(" ADD COLUMN ");
                sb.append(column.label());
                sb.append(" ");
                // SQLite's ADD COLUMN takes one column per statement, hence one ALTER per new
                // field. Any additional declarations are appended after the type.
                sb.append(TYPE_NAMES.get(column.type()));
                if (!TextUtils.isEmpty(column.additionalDeclarations())) {
                    sb.append(" ");
                    sb.append(column.additionalDeclarations());
                }
                sb.append(";");
                db.execSQL(sb.toString());
            }
        }

        if (indexes != null) {
            for (Index index : indexes.value()) {
                if (index.version() > version) {
                    createIndex(db, alias, index);
                }
            }
        }
    }

    /**
     * Drops the class's table with its rows and creates it again at its current definition.
     */
    public static void recreateTable(SQLiteDatabase db, Class cls) {
        db.execSQL("DROP TABLE IF EXISTS " + ((Alias) cls.getAnnotation(Alias.class)).value());
        createTable(db, cls);
    }

    /**
     * Columns appear in getDeclaredFields order, which Java does not guarantee to match source
     * order. Plain CREATE TABLE fails if the table exists, which is why recreateTable drops it
     * first.
     */
    public static void createTable(SQLiteDatabase db, Class cls) {
        StringBuilder sb = new StringBuilder("CREATE TABLE ");
        Alias alias = (Alias) cls.getAnnotation(Alias.class);
        Indexes indexes = (Indexes) cls.getAnnotation(Indexes.class);
        sb.append(alias.value());
        sb.append(" (");
        boolean first = true;
        for (Field field : cls.getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            if (!first) {
                sb.append(", ");
            }
            sb.append(column.label());
            sb.append(" ");
            sb.append(TYPE_NAMES.get(column.type()));
            if (!TextUtils.isEmpty(column.additionalDeclarations())) {
                sb.append(" ");
                sb.append(column.additionalDeclarations());
            }
            first = false;
        }
        sb.append(");");
        db.execSQL(sb.toString());

        // On a fresh table every index is created, whatever its version.
        if (indexes != null) {
            for (Index index : indexes.value()) {
                createIndex(db, alias, index);
            }
        }
    }

    /**
     * _id is skipped, so SQLite assigns the row id on insert and an update never overwrites it. A
     * null field is put as SQL NULL.
     */
    private ContentValues toContentValues(Object object) {
        ContentValues values = new ContentValues();
        for (Field field: object.getClass().getDeclaredFields()) {
            Column column = field.getAnnotation(Column.class);
            if (column == null) {
                continue;
            }
            String label = column.label();
            if (label.equals("_id")) {
                continue;
            }
            try {

                // Each cast requires the field type to match the column code, e.g. Long for
                // INTEGER and Float for FLOAT; FIELD_TYPE_NULL columns are never written.
                switch (column.type()) {
                    case Cursor.FIELD_TYPE_NULL:
                        break;
                    case Cursor.FIELD_TYPE_INTEGER:
                        values.put(label, (Long) field.get(object));
                        break;
                    case Cursor.FIELD_TYPE_FLOAT:
                        values.put(label, (Float) field.get(object));
                        break;
                    case Cursor.FIELD_TYPE_STRING:
                        values.put(label, (String) field.get(object));
                        break;
                    case Cursor.FIELD_TYPE_BLOB:
                        values.put(label, (byte[]) field.get(object));
                        break;
                }
            } catch (IllegalAccessException ex) {
                log.error(ex);
            }
        }
        return values;
    }

    /**
     * The cursor must already sit on a row, and cls needs an accessible no-argument constructor.
     * On an instantiation or access error, the error is logged and the method returns null.
     */
    public static <T> T fromCursor(Cursor cursor, Class<T> cls) {
        try {
            T value = cls.newInstance();
            for (Field field: cls.getDeclaredFields()) {
                Column column = field.getAnnotation(Column.class);
                if (column == null) {
                    continue;
                }
                int index = cursor.getColumnIndex(column.label());
                // SQL NULL becomes Java null regardless of the column type.
                if (cursor.isNull(index)) {
                    field.set(value, null);
                } else {
                    switch (column.type()) {
                        case Cursor.FIELD_TYPE_NULL:
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            // getLong and getFloat box to Long and Float, matching the types
                            // toContentValues casts back.
                            field.set(value, cursor.getLong(index));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            field.set(value, cursor.getFloat(index));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            field.set(value, cursor.getString(index));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            field.set(value, cursor.getBlob(index));
                            break;
                    }
                }
            }
            return value;
        } catch (InstantiationException ex) {
            log.error(ex);
        } catch (IllegalAccessException ex) {
            log.error(ex);
        }
        return null;
    }

    /**
     * Returns the new row id, or -1 when the class has no Alias or the database is read-only.
     */
    public long insertObject(Object object) {
        Alias alias = object.getClass().getAnnotation(Alias.class);
        if (alias != null) {
            ContentValues values = toContentValues(object);
            return insert(alias.value(), values);
        }
        return -1;
    }

    public synchronized long insert(String table, ContentValues values) {
        SQLiteDatabase db = getWritableDatabase();

        long res = -1;
        try {
            // insertOrThrow throws on constraint violations; only the read-only case is caught
            // here, so other failures reach the caller.
            res = db.insertOrThrow(table, null, values);
        } catch (SQLiteReadOnlyDatabaseException ex) {
            log.error(ex);
        }
        return res;
    }

    public synchronized Cursor queryAll(String table) {
        return queryFull(table, null, null, null, null, null, null, null);
    }

    public synchronized Cursor query(String table, String[] columns, String selection, String[] selectionArgs) {
        return queryFull(table, columns, selection, selectionArgs, null, null, null, null);
    }

    public synchronized Cursor queryFull(
            String table,
            String[] columns,
            String selection,
            String[] selectionArgs,
            String groupBy,
            String having,
            String orderBy,
            String limit)
    {
        // The first call may open the file and run onCreate or onUpgrade.
        SQLiteDatabase db = getReadableDatabase();
       // The caller owns the returned cursor and must close it.
       return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Returns the number of rows changed, or -1 when there is no Alias or the database is
     * read-only. Because _id is omitted from the values, whereClause alone picks the rows, and a
     * null whereClause updates every row.
     */
    public int updateObject(Object object, String whereClause, String[] whereArgs) {
        Alias alias = object.getClass().getAnnotation(Alias.class);
        if (alias != null) {
            ContentValues values = toContentValues(object);
            return update(alias.value(), values, whereClause, whereArgs);
        }
        return -1;
    }

    public synchronized int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();

        int res = -1;
        try {
            res = db.update(table, values, whereClause, whereArgs);
        } catch (SQLiteReadOnlyDatabaseException ex) {
            log.error(ex);
        }
        return res;
    }

    /**
     * A null whereClause deletes every row, and the returned count says how many rows were
     * removed.
     */
    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = getWritableDatabase();

        int res = -1;
        try {
            res = db.delete(table, whereClause, whereArgs);
        } catch (SQLiteReadOnlyDatabaseException ex) {
            log.error(ex);
        }
        return res;
    }

    public <T> T findFirst(Class<T> cls, String whereClause, String []whereArgs) {
        return findFirst(cls, whereClause, whereArgs, null);
    }

    /**
     * The limit "1" reads at most one row, with orderBy choosing which one when several match. The
     * cursor is closed in finally even if mapping throws. The result is null when there is no
     * Alias, no row matches, or mapping fails.
     */
    public <T> T findFirst(Class<T> cls, String whereClause, String []whereArgs, String orderBy) {
        Alias alias = cls.getAnnotation(Alias.class);
        if (alias != null) {
            Cursor cursor = queryFull(alias.value(), null, whereClause, whereArgs, null, null, orderBy, "1");
            if (cursor != null) {
                try {
                    if (cursor.moveToNext()) {
                        return fromCursor(cursor, cls);
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
