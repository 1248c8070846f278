package fido.store;

import android.database.Cursor;

public class SequenceReader {

    public static short readShortA(Cursor displayName_Cursor) {
        short shortA = displayName_Cursor.getShort(displayName_Cursor.getColumnIndex(""));
        return shortA;
    }

    public static int readSeq(Cursor displayName_Cursor) {
        return displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("seq"));
    }

    public static short readShortB(Cursor displayName_Cursor) {
        short shortB = displayName_Cursor.getShort(displayName_Cursor.getColumnIndex(""));
        return shortB;
    }

    public static short readShortC(Cursor displayName_Cursor) {
        short shortC = displayName_Cursor.getShort(displayName_Cursor.getColumnIndex(""));
        return shortC;
    }
}
