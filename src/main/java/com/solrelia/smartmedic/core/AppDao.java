/*
 * Reads and writes rows in the SQLite database that AppDatabase opens, turning cursor rows into
 * string maps keyed by names from BerDecoder.decodeText or AutoConnections.unmask. Each method
 * opens its own connection and runs one query or statement whose SQL text also comes from those
 * two calls. Each method closes the cursor and database in finally, so no connection or cursor
 * outlives a call. Failures are printed and rethrown rather than swallowed, and the class holds no
 * fields, so calls share nothing but the database file.
 */
package com.solrelia.smartmedic.core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.asn1.BerDecoder;

public final class AppDao {

    /**
     * Binds selectionArg as the query's one bind argument and builds one three-entry map per row;
     * with no match the list comes back empty, never null.
     */
    public List<Map<String, String>> queryRows(Context context, String selectionArg) {
        List<Map<String, String>> list = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AppDatabase.openDatabase(context);
            cursor = database.rawQuery(AutoConnections.unmask(""), new String[]{selectionArg});
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                // getColumnIndex gives -1 for a column the result lacks, so a query whose columns
                // don't match these names fails here and the exception is rethrown below.
                row.put(BerDecoder.decodeText(""), cursor.getString(cursor.getColumnIndex(AutoConnections.unmask(""))));
                row.put(BerDecoder.decodeText(""), cursor.getString(cursor.getColumnIndex(AutoConnections.unmask(""))));
                row.put(BerDecoder.decodeText(""), cursor.getString(cursor.getColumnIndex(AutoConnections.unmask(""))));
                list.add(row);
            }
        }
         catch (Exception e) {
            // Logging and then rethrowing keeps the failure visible to the caller, and the finally
            // block still closes the cursor and database as the exception leaves.
            e.printStackTrace();
            throw e;
        } finally {
            // The cursor is closed before the database it reads from; both helpers accept null,
            // which covers a failure before either was assigned.
            AppDatabase.closeCursor(cursor);
            AppDatabase.closeDatabase(database);
        }
        return list;
    }

    /**
     * Reads only the first matching row into a seven-entry map; further rows are ignored and null
     * is returned when nothing matches, so callers must check for null.
     */
    public Map<String, String> queryRecord(Context context, String selectionArg) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AppDatabase.openDatabase(context);
            cursor = database.rawQuery(BerDecoder.decodeText(""), new String[]{selectionArg});
            if (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                // Returning from inside try still runs finally, so the cursor and database are
                // closed after the row has been copied out.
                return row;
            }
        }
         catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            AppDatabase.closeCursor(cursor);
            AppDatabase.closeDatabase(database);
        }
        return null;
    }

    /**
     * Same first-row-only pattern as queryRecord, with packageName as the one bind argument and
     * two entries in the returned map.
     */
    public Map<String, String> queryRecordSummary(Context context, String packageName) {
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AppDatabase.openDatabase(context);
            cursor = database.rawQuery(AutoConnections.unmask(""), new String[]{packageName});
            if (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put(BerDecoder.decodeText(""), cursor.getString(cursor.getColumnIndex(AutoConnections.unmask(""))));
                row.put(BerDecoder.decodeText(""), cursor.getString(cursor.getColumnIndex(AutoConnections.unmask(""))));
                return row;
            }
        }
         catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            AppDatabase.closeCursor(cursor);
            AppDatabase.closeDatabase(database);
        }
        return null;
    }

    /**
     * Runs two statements with the same single bind argument; they are not wrapped in a
     * transaction, so if the second throws, the first one's change stays in the database.
     */
    public void executeStatements(Context context, String bindArg) {
        SQLiteDatabase database = null;
        try {
            database = AppDatabase.openDatabase(context);
            String sql = BerDecoder.decodeText("");
            Object[] bindArgs = {bindArg};
            database.execSQL(sql, bindArgs);
            database.execSQL(AutoConnections.unmask(""), bindArgs);
        }
         catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            AppDatabase.closeDatabase(database);
        }
    }

    /**
     * Binds the three arguments positionally in the order given, so the statement's placeholders
     * receive firstArg, secondArg and thirdArg in that order.
     */
    public void insertRecord(Context context, String firstArg, String secondArg, String thirdArg) {
        SQLiteDatabase database = null;
        try {
            database = AppDatabase.openDatabase(context);
            database.execSQL(BerDecoder.decodeText(""), new Object[]{firstArg, secondArg, thirdArg});
        }
         catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            AppDatabase.closeDatabase(database);
        }
    }

    /**
     * Passes twenty values from contextMap, looked up in a fixed order, as the statement's bind
     * arguments; Map.get yields null for an absent key and that null is passed in its place.
     */
    public void saveRecord(Context context, Map<String, String> contextMap) {
        SQLiteDatabase database = null;
        try {
            database = AppDatabase.openDatabase(context);
            database.execSQL(AutoConnections.unmask(""), new Object[]{contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask("")), contextMap.get(BerDecoder.decodeText("")), contextMap.get(AutoConnections.unmask(""))});
        }
         catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            AppDatabase.closeDatabase(database);
        }
    }

    /**
     * Runs its query with no bind arguments, so the result does not depend on selectionArg, and
     * collects four entries from every row returned.
     */
    public List<Map<String, String>> queryAllRows(Context context, String selectionArg) {
        List<Map<String, String>> list = new ArrayList<>();
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = AppDatabase.openDatabase(context);
            cursor = database.rawQuery(BerDecoder.decodeText(""), null);
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                row.put(AutoConnections.unmask(""), cursor.getString(cursor.getColumnIndex(BerDecoder.decodeText(""))));
                list.add(row);
            }
        }
         catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            AppDatabase.closeCursor(cursor);
            AppDatabase.closeDatabase(database);
        }
        return list;
    }
}
