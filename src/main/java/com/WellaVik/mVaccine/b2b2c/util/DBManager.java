/*
 * Keeps one helper per database name and stores detected apps as rows of signature, package, name
 * and flag in the vlist table. Rows are read back in insertion order, each as a map keyed by
 * column name. renewalVList keeps copies of the rows whose package is still installed and deletes
 * the other rows from the table. Raising the database version drops the table, and every stored
 * row with it.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// The list of detected apps (the "V list") that the scan screens fill and the result log shows.
public final class DBManager extends SQLiteOpenHelper {
    public static final String TABLE = "vlist";
    public static final String COLUMN_SIGNATURE = "signature";
    public static final String COLUMN_PACKAGE = "package";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_FLAG = "flag";

    /**
     * Helpers cached by database name; only getInstance touches the map, under the class lock.
     */
    private static final Map<String, DBManager> instances = new HashMap<>();

    private DBManager(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * A later call with the same name returns the first helper and ignores its factory and
     * version; the helper is built with the application context, so it holds no activity.
     */
    public static synchronized DBManager getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        DBManager manager = instances.get(name);
        if (manager == null) {
            manager = new DBManager(context.getApplicationContext(), name, factory, version);
            instances.put(name, manager);
        }
        return manager;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // _id grows with each insert and orders query's results; package is NOT NULL, so inserting
        // a null package adds no row.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_SIGNATURE + " TEXT, "
                + COLUMN_PACKAGE + " TEXT NOT NULL, " + COLUMN_NAME + " TEXT, " + COLUMN_FLAG + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any upgrade discards every row instead of migrating it.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Nothing makes package unique: inserting a package twice gives two rows, and
     * deleteVList(packageName) then removes both.
     */
    public void insertVList(String signature, String packageName, String name, String flag) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_SIGNATURE, signature);
        values.put(COLUMN_PACKAGE, packageName);
        values.put(COLUMN_NAME, name);
        values.put(COLUMN_FLAG, flag);
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * True when at least one row has this package; the try block closes the cursor.
     */
    public boolean checkVList(String packageName) {
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_PACKAGE},
                COLUMN_PACKAGE + " = ?", new String[]{packageName}, null, null, null)) {
            return cursor.moveToFirst();
        }
    }

    public void deleteVList() {
        getWritableDatabase().delete(TABLE, null, null);
    }

    public void deleteVList(String packageName) {
        getWritableDatabase().delete(TABLE, COLUMN_PACKAGE + " = ?", new String[]{packageName});
    }

    public List getVList() {
        return query(null);
    }

    public List getVListWithLimit(int limit) {
        // The limit becomes the SQL LIMIT text, e.g. 5 gives the five oldest rows by _id.
        return query(String.valueOf(limit));
    }

    /**
     * A null limit returns every row; a NULL column becomes a null value in its row's map.
     */
    private List query(String limit) {
        List<Map<String, String>> rows = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{COLUMN_SIGNATURE, COLUMN_PACKAGE, COLUMN_NAME, COLUMN_FLAG},
                null, null, null, null, "_id", limit)) {
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                rows.add(row);
            }
        }
        return rows;
    }

    // The entries whose app is still installed; the others are dropped from the list.
    public ArrayList renewalVList(PackageManager pm, List entries) {
        ArrayList<Map> kept = new ArrayList<>();
        for (Object entry : entries) {
            Map row = (Map) entry;
            String packageName = (String) row.get(COLUMN_PACKAGE);
            try {
                // Only the exception matters here; the returned PackageInfo is discarded.
                pm.getPackageInfo(packageName, 0);
                // Keeps a copy of the row, so changing a result map does not change the input's
                // map.
                kept.add(new HashMap(row));
            } catch (PackageManager.NameNotFoundException e) {
                // Deletes every row of that package, so an uninstalled app leaves both the result
                // and the table.
                deleteVList(packageName);
            }
        }
        return kept;
    }

    /**
     * Closes the open database; a later read or write through the cached helper opens it again.
     */
    public void closeDatabase() {
        close();
    }
}
