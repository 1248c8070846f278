/*
 * Reads the "cert" column of the cursor's current row as raw bytes.
 */
package fido.store;

import android.database.Cursor;

public class CertReader {

    public static byte[] readCert(Cursor cursor) {
        return cursor.getBlob(cursor.getColumnIndex("cert"));
    }

}
