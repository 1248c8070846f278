/*
 * Static helpers that each read one named column from the cursor's current row, as a short, int,
 * byte array, or the first byte of a blob. The cursor must already be positioned on a row before
 * any of them is called, and none of them moves it.
 */
package fido.store;

import android.database.Cursor;

public class AuthenticatorReader {

    public static short readPublicKeyAlg(Cursor cursor) {
        // Cursor.getColumnIndex returns -1 when the result set has no column of that name, so each
        // read here depends on the query having selected that column.
        int publicKeyAlgIndex = cursor.getColumnIndex("publickeyalg");
        return cursor.getShort(publicKeyAlgIndex);
    }

    public static byte readMaxKeyHandles(Cursor cursor) {
        // Only the first byte of the stored blob is used; an empty blob throws
        // ArrayIndexOutOfBoundsException, and any further bytes are ignored.
        byte[] maxKeyHandlesBlob = cursor.getBlob(cursor.getColumnIndex("maxkeyhandles"));
        return maxKeyHandlesBlob[0];
    }

    public static int readAttestFull(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("attestfull"));
    }

    public static short readAuthenticatorType(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("authenticatortype"));
    }

    /**
     * Returns the blob as the cursor delivers it, with no length check or copy.
     */
    public static byte[] readAttestPrivKey(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("attestprivkey"));
    }

    public static short readAuthenticationAlg(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("authenticationalg"));
    }

    public static short readAuthenticatorVersion(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("authenticatorversion"));
    }

    public static int readRegCounter(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("regcounter"));
    }

    public static short readMatcherProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("matcherprotection"));
    }

    public static byte[] readContentType(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("contenttype"));
    }

    public static byte readAuthenticatorIndex(Cursor cursor) {
        // As with the key-handle count, the value is the blob's first byte, so a stored blob of
        // {5, 9} yields 5.
        byte[] authenticatorIndexBlob = cursor.getBlob(cursor.getColumnIndex("authenticatorindex"));
        return authenticatorIndexBlob[0];
    }

    public static int readAttestSurrogate(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("attestsurrogate"));
    }

    public static short readKeyProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("keyprotection"));
    }

    public static byte[] readWrapKey(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("wrapkey"));
    }

    public static int readUserVerification(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("userverification"));
    }

    public static short readTcDisplay(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("tcdisplay"));
    }

    public static byte[] readAaid(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("aaid"));
    }
}
