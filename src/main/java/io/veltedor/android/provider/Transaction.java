/*
 * Bundles a content URI, an action code, a selection with its arguments, and values into one
 * serializable description of a content-provider operation. The getters return the stored
 * references as they are.
 */
package io.veltedor.android.provider;

import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;
import java.util.Arrays;

public class Transaction implements Serializable {

    /**
     * Five action codes for the operation kind. The constructor does not check that the action is
     * one of them.
     */
    public static final int ACTION_UPDATE_INSERT = 1;
    public static final int ACTION_INSERT_UPDATE = 2;
    public static final int ACTION_DELETE = 3;
    public static final int ACTION_UPDATE = 4;
    public static final int ACTION_INSERT = 5;

    private static final long serialVersionUID = 1L;

    private Uri uri;
    private String selection;
    private String[] selectionArgs;
    private ContentValues values;
    private int action;

    /**
     * Unlike the field order, the action code comes second here, right after the URI.
     */
    public Transaction(Uri uri, int action, String selection, String[] selectionArgs, ContentValues values) {
        this.uri = uri;
        this.selection = selection;
        this.selectionArgs = selectionArgs;
        this.values = values;
        this.action = action;
    }

    public Uri getUri() {
        return uri;
    }

    public String getSelection() {
        return selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public ContentValues getValues() {
        return values;
    }

    public int getAction() {
        return action;
    }

    @Override
    public String toString() {
        // Selection arguments go through Arrays.toString, so their contents print instead of the
        // array's identity.
        return "Transaction{" +
                "uri=" + uri +
                ", action=" + action +
                ", selection='" + selection + '\'' +
                ", selectionArgs=" + Arrays.toString(selectionArgs) +
                ", values=" + values +
                '}';
    }
}
