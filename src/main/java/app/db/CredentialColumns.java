/*
 * Static helpers that read credential-related columns from the current row of a Cursor by column
 * name. Identifiers, handles and ids come back as String and the timestamp comes back as long. A
 * static decode helper applies the alternating two-key XOR scheme with the keys 0x0c and 0x2c and
 * keeps the length of its input.
 */
package app.db;

import android.database.Cursor;

public class CredentialColumns {

    public static String readAaidString(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("aaid"));
    }

    public static String readKeyId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("keyid"));
    }

    public static String readCallerId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("callerid"));
    }

    public static String readAppId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("appid"));
    }

    public static String readPersonaId(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("personaid"));
    }

    public static String readKeyHandle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("keyhandle"));
    }

    /**
     * Read as long, so the full 64-bit stored integer is kept.
     */
    public static long readCurrentTimestamp(Cursor cursor) {
        return cursor.getLong(cursor.getColumnIndex("currenttimestamp"));
    }

    public static String decode(String input) {
        char[] chars = new char[input.length()];
        for(int i = 0; i < chars.length; i++) {
            // keys alternate counting back from the last character
            if((chars.length - 1 - i) % 2 == 0) {
                chars[i] = (char) (input.charAt(i) ^ 0x0c);
            } else {
                chars[i] = (char) (input.charAt(i) ^ 0x2c);
            }
        }
        return new String(chars);
    }
}
