/*
 * Writes an object header, four fields and the closing length with SafeParcelWriter, then reads
 * the raw ints back to pin down the layout.
 */
package parcel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SafeParcelWriterTest {

    @Test
    public void objectHeaderWrapsTypedFieldsThatParcelReadsBack() {
        Parcel parcel = Parcel.obtain();
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 2, 42);
        SafeParcelWriter.writeBoolean(parcel, 3, true);
        SafeParcelWriter.writeString(parcel, 4, "scan", false);
        SafeParcelWriter.writeString(parcel, 5, null, false);
        SafeParcelWriter.finishObjectHeader(parcel, start);

        parcel.setDataPosition(0);
        assertEquals(0xFFFF4F45, parcel.readInt());
        int length = parcel.readInt();
        // The length leaves out the header word and the length int itself, hence dataSize minus 8.
        assertEquals(parcel.dataSize() - 8, length);
        // Fixed-size fields keep the id in the low 16 bits and the size in the high 16, so 2 | (4
        // << 16) is 0x00040002.
        assertEquals(2 | (4 << 16), parcel.readInt());
        assertEquals(42, parcel.readInt());
        assertEquals(3 | (4 << 16), parcel.readInt());
        assertEquals(1, parcel.readInt());
        // A string header has 0xFFFF in its upper half and id 4 below, and a separate length int
        // follows.
        assertEquals(0xFFFF0004, parcel.readInt());
        int stringLength = parcel.readInt();
        int stringStart = parcel.dataPosition();
        assertEquals("scan", parcel.readString());
        assertEquals(stringLength, parcel.dataPosition() - stringStart);
        // The null string written with false adds nothing, so reading ends exactly at dataSize.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }
}
