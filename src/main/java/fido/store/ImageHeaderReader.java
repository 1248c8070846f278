/*
 * Static helpers that read image header values from the cursor's current row: the width, height
 * and sequence come from int columns, and the other fields come from the first byte of single-byte
 * blob columns.
 */
package fido.store;

import android.database.Cursor;

public class ImageHeaderReader {

    public static byte readBitDepth(Cursor cursor) {
        // Takes the first byte of the blob; an empty blob throws ArrayIndexOutOfBoundsException.
        // The interlace, compression, colour type and filter reads below follow the same rule.
        byte[] bitDepth = cursor.getBlob(cursor.getColumnIndex("bitdepth"));
        return bitDepth[0];
    }

    public static int readSeq(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("seq"));
    }

    public static byte readInterlace(Cursor cursor) {
        byte[] interlaceBlob = cursor.getBlob(cursor.getColumnIndex("interlace"));
        return interlaceBlob[0];
    }

    public static byte readCompression(Cursor cursor) {
        byte[] compression = cursor.getBlob(cursor.getColumnIndex("compression"));
        return compression[0];
    }

    public static byte readColorType(Cursor cursor) {
        byte[] colorType = cursor.getBlob(cursor.getColumnIndex("colortype"));
        return colorType[0];
    }

    public static int readHeight(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("height"));
    }

    public static byte readFilter(Cursor cursor) {
        byte[] filterBlob = cursor.getBlob(cursor.getColumnIndex("filter"));
        return filterBlob[0];
    }

    public static int readWidth(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex("width"));
    }
}
