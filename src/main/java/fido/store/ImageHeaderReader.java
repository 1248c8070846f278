package fido.store;

import android.database.Cursor;

public class ImageHeaderReader {

    public static byte readBitDepth(Cursor displayName_Cursor) {
        byte[] bitDepth = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("bitdepth"));
        return bitDepth[0];
    }

    public static int readSeq(Cursor displayName_Cursor) {
        int seq = displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("seq"));
        return seq;
    }

    public static byte readInterlace(Cursor displayName_Cursor) {
        byte[] interlaceBlob = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("interlace"));
        return interlaceBlob[0];
    }

    public static byte readCompression(Cursor displayName_Cursor) {
        byte[] compression = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("compression"));
        return compression[0];
    }

    public static byte readColorType(Cursor displayName_Cursor) {
        byte[] colorType = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("colortype"));
        return colorType[0];
    }

    public static int readHeight(Cursor displayName_Cursor) {
        int height = displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("height"));
        return height;
    }

    public static byte readFilter(Cursor displayName_Cursor) {
        byte[] filterBlob = displayName_Cursor.getBlob(displayName_Cursor.getColumnIndex("filter"));
        return filterBlob[0];
    }

    public static int readWidth(Cursor displayName_Cursor) {
        int width = displayName_Cursor.getInt(displayName_Cursor.getColumnIndex("width"));
        return width;
    }
}
