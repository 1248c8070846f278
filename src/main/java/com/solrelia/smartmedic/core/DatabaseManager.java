/*
 * Same open and quiet-close helpers as AppDatabase, but for a separate file, smartmedic.db, in the
 * app's files directory, so data written through one class is not seen through the other.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

public final class DatabaseManager {

    // Opens the database file stored in the app's private files directory.
    public static SQLiteDatabase openDatabase(Context context) {
        // Flag 0 opens read-write without creating the file, so a missing smartmedic.db makes this
        // throw.
        return SQLiteDatabase.openDatabase(new File(context.getFilesDir().getAbsolutePath() + DB_FILE_NAME).getAbsolutePath(), null, 0);
    }

    public static void closeCursor(Cursor cursor) {
        closeQuietly(cursor);
    }

    public static void closeDatabase(SQLiteDatabase sqLiteDatabase) {
        closeQuietly(sqLiteDatabase);
    }

    private static final String DB_FILE_NAME = "/smartmedic.db";

    /**
     * Errors from close are swallowed so cleanup in a finally block cannot replace an exception
     * already propagating.
     */
    public static void closeQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
            }
        }
    }

    public static void closeQuietly(SQLiteDatabase sqLiteDatabase) {
        if (sqLiteDatabase != null) {
            try {
                sqLiteDatabase.close();
            } catch (Exception e) {
            }
        }
    }
}
