/*
 * Static helpers that each read one named column from the current row of an Android Cursor and
 * return it as a Java value. Every call looks up the column index by name, so the cursor must
 * already be on a row, and getColumnIndex returns -1 for a name the result set lacks. Columns
 * holding flags are read as int and turned into booleans by comparing with 1. Text columns come
 * back as String and codes as short, except userverification, which is read as int.
 */
package app.db;

import android.database.Cursor;

public class AuthenticatorColumns {

    public static String readAaid(Cursor cursor) {
        cursor.getBlob(cursor.getColumnIndex("aaid"));
        return cursor.getString(cursor.getColumnIndex("aaid"));
    }

    public static String readAssertionScheme(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("assertionscheme"));
    }

    public static String readAttestationTypes(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("attestationtypes"));
    }

    public static short readAuthenticationAlg(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("authenticationalg"));
    }

    public static short readKeyProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("keyprotection"));
    }

    public static short readMatcherProtection(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("matcherprotection"));
    }

    public static String readAsmVersions(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("asmversions"));
    }

    public static String readSupportedExtensionIds(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("supportedextensionids"));
    }

    /**
     * Only a stored value of exactly 1 gives true; 0, 2 or -1 all give false.
     */
    public static boolean readHasSettings(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("hassettings")) == 1;
    }

    public static String readIcon(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("icon"));
    }

    public static short readAuthenticatorIndex(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("authenticatorindex"));
    }

    /**
     * Read as a full int, unlike the other code columns here, which are narrowed to short.
     */
    public static int readUserVerification(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("userverification"));
    }

    public static short readAttachmentHint(Cursor cursor) {
        return cursor.getShort(cursor.getColumnIndex("attachmenthint"));
    }

    /**
     * Same rule as readHasSettings: 1 gives true, and any other integer, such as 2, gives false.
     */
    public static boolean readIsSecondFactorOnly(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("issecondfactoronly")) == 1;
    }

    public static String readTitle(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("title"));
    }

    public static String readTcContentType(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("tccontenttype"));
    }


    public static String readDescription(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex("description"));
    }

    /**
     * A stored 1 means true; every other integer means false.
     */
    public static boolean readIsRoamingAuthenticator(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("isroamingauthenticator")) == 1;
    }

    /**
     * A stored 1 means true; every other integer means false.
     */
    public static boolean readIsUserEnrolled(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("isuserenrolled")) == 1;
    }

    public static String readUnnamedColumn(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(""));
    }

    /**
     * Read as a short, like the protection and index codes.
     */
    public static short readTcDisplay(Cursor crsr) {
        return crsr.getShort(crsr.getColumnIndex("tcdisplay"));
    }
}
