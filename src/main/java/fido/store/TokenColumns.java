/*
 * Static helpers that read token columns from the cursor's current row, plus two methods that only
 * return fixed integers.
 */
package fido.store;

import android.database.Cursor;

public class TokenColumns {

    /**
     * Returns the constant 0 without touching any cursor; one() below returns 1 in the same way.
     */
    public static int zero() {
        return 0;
    }

    public static int readTokenLifetime(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("tokenlifetime"));
    }

    public static byte[] readTokenValue(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("tokenvalue"));
    }

    public static int one() {
        return 1;
    }

    public static int readUserVerify(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("userverify"));
    }

    /**
     * Unlike the other numeric reads here, this column is read with getLong, so the value is kept
     * as a 64-bit number and is not truncated to an int.
     */
    public static long readTokenCreationTime(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("tokencreationtime"));
    }

    public static byte[] readAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("aaid"));
    }

    public static byte[] readPasscode(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("passcode"));
    }

}
