/*
 * Static helpers that read a key's access token, sign counter, aaid and key id from the cursor's
 * current row, which must already be selected.
 */
package fido.store;

import android.database.Cursor;

public class KeyColumns {

    public static byte[] readKhAccessToken(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("khaccesstoken"));
    }

    public static int readSignCounter(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("signcounter"));
    }

    public static byte[] readAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("aaid"));
    }

    public static byte[] readKeyId(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("keyid"));
    }
}
