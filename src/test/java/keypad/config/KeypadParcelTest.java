/*
 * Round-trips KeypadOptions and SecureInputResult through one Parcel, checking that each CREATOR
 * reads back the fields its writeToParcel wrote.
 */
package keypad.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeypadParcelTest {

    @Test
    public void keypadOptionsAndInputResultSurviveAParcel() {
        KeypadOptions options = new KeypadOptions();
        options.label = "PIN";
        options.maxLength = 6;
        options.disableSpace = true;
        options.useAutoFocusing = true;
        options.noticeMessage = "notice";
        SecureInputResult result = new SecureInputResult();
        result.value = "v";
        result.payload = new byte[]{9, 8, 7};
        result.code = 3;

        Parcel parcel = Parcel.obtain();
        options.writeToParcel(parcel, 0);
        // Both objects share the parcel back to back, so each reader must consume exactly what its
        // writer wrote, or the second read starts misaligned.
        result.writeToParcel(parcel, 0);
        // Rewinding is needed because writing leaves the position at the end.
        parcel.setDataPosition(0);
        KeypadOptions readOptions = KeypadOptions.CREATOR.createFromParcel(parcel);
        SecureInputResult readResult = SecureInputResult.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("PIN", readOptions.label);
        assertEquals(6, readOptions.maxLength);
        // disableSymbol was never set, so it must come back as its default, false.
        assertTrue(readOptions.disableSpace && readOptions.useAutoFocusing && !readOptions.disableSymbol);
        assertEquals("notice", readOptions.noticeMessage);
        assertEquals("v", readResult.value);
        assertArrayEquals(new byte[]{9, 8, 7}, readResult.payload);
        assertEquals(3, readResult.code);
    }
}
