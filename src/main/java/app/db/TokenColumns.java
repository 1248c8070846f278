/*
 * Makes random token strings and reads token-related columns from a Cursor. generateToken fills 32
 * bytes through NativeCrypto.fill, turns them into text with ResourceStrings.toText and wraps that
 * text between two decoded strings. The column readers return the token columns as byte-array
 * blobs and aaid as a String.
 */
package app.db;

import android.database.Cursor;

import fido.store.CipherParams;
import text.TextDecoder;
import resources.ResourceStrings;
import errors.AsmException;
import crypto.NativeCrypto;

public class TokenColumns {
    public static String generateToken() {

        byte[] bytes = new byte[32];
        try {
            NativeCrypto.fill(bytes);
        } catch (AsmException e) {
            return null;
        }
        String base64Token = ResourceStrings.toText(bytes);
        return TextDecoder.decode("") + base64Token + CipherParams.decode("");
    }

    public static byte[] readAsmToken(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("asmtoken"));
    }

    public static String readAaid(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("aaid"));
    }

    public static byte[] readUvToken(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("uvtoken"));
    }
}
