package fido.store;

import android.database.Cursor;

public class CertReader {

    public static byte[] readCert(Cursor displayName_Cursor) {
        byte[] certBlob = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("cert"));
        return certBlob;
    }

}
