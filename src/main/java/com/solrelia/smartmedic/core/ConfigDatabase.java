/*
 * Opens and closes the settings database kept in the app's files directory. open() never creates
 * the file: if the file is absent it logs and returns null, so callers must check for null. The
 * close helpers accept null and swallow exceptions thrown by close().
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solrelia.smartmedic.VLog;

import java.io.File;

import decoder.StringDecoderB;

public    final class ConfigDatabase {
    //DB 各种数据库连接方式的管理类
    private static final String DB_FILE_SUFFIX = "/smartmedic1.db";

    public static SQLiteDatabase open(Context c) {
        SQLiteDatabase database = null;
        String dbPath = c.getFilesDir().getAbsolutePath();
        // For example, a files directory of /data/app/files gives /data/app/files/smartmedic1.db.
        String dbFileName = dbPath + DB_FILE_SUFFIX;
        //连接数据库
        File dbFile = new File(dbFileName);
        if (dbFile.exists()) {
            // Opened read-write because ConfigDao.save writes through this handle.
            database = SQLiteDatabase.openDatabase(dbFile.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
        } else {
            VLog.log("mvaccine", dbFileName + StringDecoderB.decode(""));
        }
        return database;

    }

    //关闭数据库
    public static void closeDatabaseSafely(SQLiteDatabase db) {
        // Only delegates, so closeDatabaseSafely and closeDatabase behave the same.
        closeDatabase(db);
    }

    //关闭数据库的另一种方式
    public static void closeDatabase(SQLiteDatabase db) {
        // Null is allowed so a finally block can pass a handle that was never opened.
        if (db != null) {
            try {
                db.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

    //关闭游标
    public static void closeCursor(Cursor cursor) {
        // Only delegates to closeCursorQuietly, which skips null and ignores close errors.
        closeCursorQuietly(cursor);
    }

    //关闭游标的另一种方式
    public  static void closeCursorQuietly(Cursor cursor) {
        if (cursor != null) {
            try {
                cursor.close();
            } catch (Exception e) {
                //ignore
            }
        }
    }

}
