package fido.store;

import android.database.Cursor;

public class AuthenticatorReader {

    public static short readPublicKeyAlg(Cursor displayName_Cursor) {
        int publicKeyAlgIndex = displayName_Cursor.getColumnIndex("publickeyalg");
        return displayName_Cursor.getShort(publicKeyAlgIndex);
    }

    public static byte readMaxKeyHandles(Cursor displayName_Cursor) {
        byte[] maxKeyHandlesBlob = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("maxkeyhandles"));
        return maxKeyHandlesBlob[0];
    }

    public static int readAttestFull(Cursor displayName_Cursor) {
        return displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("attestfull"));
    }

    public static short readAuthenticatorType(Cursor displayName_Cursor) {
        return displayName_Cursor.getShort(displayName_Cursor.getColumnIndex("authenticatortype"));
    }

    public static byte[] readAttestPrivKey(Cursor displayName_Cursor) {
        return displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("attestprivkey"));
    }

    public static short readAuthenticationAlg(Cursor displayName_Cursor) {
        return displayName_Cursor.getShort(displayName_Cursor.getColumnIndex("authenticationalg"));
    }

    public static short readAuthenticatorVersion(Cursor displayName_Cursor) {
        return displayName_Cursor.getShort(displayName_Cursor.getColumnIndex("authenticatorversion"));
    }

    public static int readRegCounter(Cursor displayName_Cursor) {
        return displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("regcounter"));
    }

    public static short readMatcherProtection(Cursor displayName_Cursor) {
        return displayName_Cursor.getShort(displayName_Cursor.getColumnIndex("matcherprotection"));
    }

    public static byte[] readContentType(Cursor displayName_Cursor) {
        return displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("contenttype"));
    }

    public static byte readAuthenticatorIndex(Cursor displayName_Cursor) {
        byte[] authenticatorIndexBlob = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("authenticatorindex"));
        return authenticatorIndexBlob[0];
    }

    public static int readAttestSurrogate(Cursor displayName_Cursor) {
        return displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("attestsurrogate"));
    }

    public static short readKeyProtection(Cursor displayName_Cursor) {
        return displayName_Cursor.getShort(displayName_Cursor.getColumnIndex("keyprotection"));
    }

    public static byte[] readWrapKey(Cursor displayName_Cursor) {
        return displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("wrapkey"));
    }

    public static int readUserVerification(Cursor displayName_Cursor) {
        return displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("userverification"));
    }

    public static short readTcDisplay(Cursor displayName_Cursor) {
        return displayName_Cursor.getShort(displayName_Cursor.getColumnIndex("tcdisplay"));
    }

    public static byte[] readAaid(Cursor displayName_Cursor) {
        return displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("aaid"));
    }
}
