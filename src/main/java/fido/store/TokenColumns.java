package fido.store;

import android.database.Cursor;

public class TokenColumns {

    public static int zero() {
        return 0;
    }

    public static int readTokenLifetime(Cursor displayName_Cursor) {
        int tokenLifeTime = displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("tokenlifetime"));
        return tokenLifeTime;
    }

    public static byte[] readTokenValue(Cursor displayName_Cursor) {
        byte[] tokenValue = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("tokenvalue"));
        return tokenValue;
    }

    public static int one() {
        return 1;
    }

    public static int readUserVerify(Cursor displayName_Cursor) {
        int userVerify = displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("userverify"));
        return userVerify;
    }

    public static long readTokenCreationTime(Cursor displayName_Cursor) {
        long tokenCreationTime = displayName_Cursor.getLong(displayName_Cursor.getColumnIndex("tokencreationtime"));
        return tokenCreationTime;
    }

    public static byte[] readAaid(Cursor displayName_Cursor) {
        byte[] aaid = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("aaid"));
        return aaid;
    }

    public static byte[] readPasscode(Cursor displayName_Cursor) {
        byte[] passcode = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("passcode"));
        return passcode;
    }

}
