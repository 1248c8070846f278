package fido.store;

import android.database.Cursor;

public class KeyColumns {

    public static byte[] readKhAccessToken(Cursor displayName_Cursor) {
        byte[] accessToken = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("khaccesstoken"));
        return accessToken;
    }

    public static int readSignCounter(Cursor displayName_Cursor) {
        int signCounter = displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("signcounter"));
        return signCounter;
    }

    public static byte[] readAaid(Cursor displayName_Cursor) {
        byte[] aaid = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("aaid"));
        return aaid;
    }

    public static byte[] readKeyId(Cursor displayName_Cursor) {
        byte[] accessKeyId = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("keyid"));
        return accessKeyId;
    }
}
