/*
 * Writes typed, numbered fields into an Android Parcel, each preceded by an int header with the
 * field id in the low 16 bits and a size in the high 16 bits. Fixed-size values use a header that
 * carries their byte size directly. Variable-size values go through beginHeader and finishHeader:
 * a 0xFFFF size marker, a length placeholder and the payload, after which the placeholder is
 * overwritten with the payload length. An object is framed the same way, so beginObjectHeader and
 * finishObjectHeader must be called as a pair around its fields.
 */
package parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class SafeParcelWriter {

    /**
     * Returns the position just after the length placeholder; pass it unchanged to
     * finishObjectHeader once all fields are written.
     */
    public static int beginObjectHeader(Parcel parcel) {
        return beginHeader(parcel, 0x4F45);
    }

    public static void finishObjectHeader(Parcel parcel, int startPos) {
        finishHeader(parcel, startPos);
    }

    /**
     * A boolean takes a 4-byte int, 1 for true and 0 for false.
     */
    public static void writeBoolean(Parcel out, int id, boolean value) {
        writeHeader(out, id, 0x4);
        out.writeInt(value ? 1 : 0);
    }

    public static void writeBundle(Parcel out, int id, Bundle value, boolean skipNullValue) {
        // With skipNullValue true, a null value still writes a zero-size header for its id; with
        // false, the field is left out entirely. Every nullable writer below follows this rule.
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        out.writeBundle(value);
        finishHeader(out, startPos);
    }

    public static void writeBinder(Parcel out, int id, IBinder value, boolean skipNullValue) {
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        out.writeStrongBinder(value);
        finishHeader(out, startPos);
    }

    public static void writeInt(Parcel out, int id, int value) {
        writeHeader(out, id, 0x4);
        out.writeInt(value);
    }

    public static void writeIntArray(Parcel out, int id, int[] value, boolean skipNullValue) {
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        out.writeIntArray(value);
        finishHeader(out, startPos);
    }

    public static void writeLong(Parcel out, int id, long value) {
        // The header size of 8 matches the long payload.
        writeHeader(out, id, 0x8);
        out.writeLong(value);
    }

    public static void writeParcelable(Parcel out, int id, Parcelable value, int masks, boolean skipNullValue) {
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        value.writeToParcel(out, masks);
        finishHeader(out, startPos);
    }

    public static void writeString(Parcel out, int id, String value, boolean skipNullValue) {
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        out.writeString(value);
        finishHeader(out, startPos);
    }

    public static void writeStringList(Parcel out, int id, List<String> value, boolean skipNullValue) {
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        out.writeStringList(value);
        finishHeader(out, startPos);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel out, int id, T[] value, int masks, boolean skipNullValue) {
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        final int count = value.length;
        // The element count comes first, then each element as either a 0 int for null or a
        // length-prefixed payload.
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            Parcelable item = value[i];
            if (item == null) {
                out.writeInt(0x0);
                continue;
            }
            writeLengthPrefixed(out, item, masks);
        }
        finishHeader(out, startPos);
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel out, int id, List<T> value, boolean skipNullValue) {
        if (value == null) {
            if (skipNullValue)
                writeHeader(out, id, 0x0);
            return;
        }
        final int startPos = beginHeader(out, id);
        final int count = value.size();
        out.writeInt(count);
        for (int i = 0; i < count; i++) {
            T item = value.get(i);
            if (item == null) {
                out.writeInt(0x0);
                continue;
            }
            // Unlike in the array writer, list elements are always written with flags 0.
            writeLengthPrefixed(out, item, 0x0);
        }
        finishHeader(out, startPos);
    }

    // Writes the id with a 0xFFFF size marker and a length placeholder that finishHeader fills in.
    private static int beginHeader(Parcel out, int id) {
        // id must fit in 16 bits, because any higher bits would merge into the 0xFFFF marker.
        out.writeInt(0xFFFF0000 | id);
        out.writeInt(0x0);
        // The returned position is just past the placeholder, which finishHeader relies on to find
        // it.
        return out.dataPosition();
    }

    private static void finishHeader(Parcel out, int startPos) {
        final int endPos = out.dataPosition();
        // Seeks back 4 bytes to the placeholder. For example, if the payload starts at 16 and ends
        // at 28, 12 is written at position 12 and the position returns to 28 so later writes
        // append.
        out.setDataPosition(startPos - 0x4);
        out.writeInt(endPos - startPos);
        out.setDataPosition(endPos);
    }

    private static void writeHeader(Parcel out, int id, int size) {
        // For example, id 3 with size 4 gives 0x00040003.
        out.writeInt(id | (size << 16));
    }

    private static void writeLengthPrefixed(Parcel out, Parcelable value, int masks) {
        final int startPos = out.dataPosition();
        // This placeholder int is later overwritten with the payload length, measured from just
        // after it.
        out.writeInt(0x1);
        final int regionPos = out.dataPosition();
        value.writeToParcel(out, masks);
        final int endPos = out.dataPosition();
        // Jumps back to patch the placeholder, then restores the end position so following
        // elements are appended after this one.
        out.setDataPosition(startPos);
        out.writeInt(endPos - regionPos);
        out.setDataPosition(endPos);
    }

}
