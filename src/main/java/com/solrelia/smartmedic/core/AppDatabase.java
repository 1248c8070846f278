/*
 * Opens and closes the SQLite database stored as smartmedic2.db in the app's files directory, the
 * file AppDao uses; the close helpers ignore null and swallow errors so they can run in finally
 * blocks.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class AppDatabase {

    // Opens the database file stored in the app's private files directory.
    public static SQLiteDatabase openDatabase(Context context) {
        // Flag 0 is OPEN_READWRITE without CREATE_IF_NECESSARY, so a missing file makes this throw
        // instead of creating an empty database.
        return SQLiteDatabase.openDatabase(new File(context.getFilesDir().getAbsolutePath() + DB_FILE_NAME).getAbsolutePath(), null, 0);
    }
    private static final String DB_FILE_NAME = "/smartmedic2.db";

    public static void closeCursor(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void closeDatabase(SQLiteDatabase database) {
        closeQuietly(database);
    }

    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    public static void closeQuietly(SQLiteDatabase database) {
        if (database != null) {
            try {
                database.close();
            } catch (Exception e) {
            }
        }
    }
}
