/*
 * Reads the authindex column of the cursor's current row as a short.
 */
package app.db;

import android.database.Cursor;

public class AuthIndexColumn {
    public static short readAuthIndex(final Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("authindex"));
    }
}
