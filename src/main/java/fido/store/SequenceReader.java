/*
 * Static helpers that read an int sequence value and three short values from the cursor's current
 * row.
 */
package fido.store;

import android.database.Cursor;

public class SequenceReader {

    public static short readShortA(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(""));
    }

    /**
     * Reads the "seq" column as an int; the cursor must already be on a row.
     */
    public static int readSeq(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("seq"));
    }

    public static short readShortB(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(""));
    }

    public static short readShortC(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex(""));
    }
}
