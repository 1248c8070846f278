/*
 * Checks the dialog listeners of the two scan screens. For each one it checks the result code set
 * on the activity, the state left for the waiting scan, and whether the screen finishes. The
 * activities are only built, never created, so nothing runs but the listener's own work.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanDialogListenerTest {

    private static DialogInterface dialog(BackgroundScanActivity activity) {
        return new AlertDialog.Builder(activity).create();
    }

    @Test
    public void backgroundScanDialogsSetTheResultAndTheWaitingScanState() {
        BackgroundScanActivity info = Robolectric.buildActivity(BackgroundScanActivity.class).get();
        // scanState is static and shared by every BackgroundScanActivity, so it is reset before
        // the first listener is checked.
        BackgroundScanActivity.scanState = 0;
        new InfoClickListener(info).onClick(dialog(info), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1220, shadowOf(info).getResultCode());
        assertEquals(1, BackgroundScanActivity.scanState);
        // The info dialog sets result 1220 and state 1 but leaves the screen open; the error
        // dialog sets 1210 and state 2 and closes it.
        assertFalse(info.isFinishing());

        BackgroundScanActivity error = Robolectric.buildActivity(BackgroundScanActivity.class).get();
        new ErrorPositiveListener(error).onClick(dialog(error), DialogInterface.BUTTON_POSITIVE);
        assertEquals(1210, shadowOf(error).getResultCode());
        assertEquals(2, BackgroundScanActivity.scanState);
        assertTrue(error.isFinishing() && error.resultSet);
    }

    @Test
    public void scanActivityDialogsSetWhatItsScanWaitsOn() {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).get();
        ScanHandler handler = new ScanHandler(activity);
        // Skip sets exitCode 1 and result 1220; finish sets exitCode 2 and closes the screen. The
        // button index passed here is 0, not BUTTON_POSITIVE.
        new ResultLogSkipListener(handler).onClick(new AlertDialog.Builder(activity).create(), 0);
        assertEquals(1, activity.exitCode);
        assertEquals(1220, shadowOf(activity).getResultCode());

        new ResultLogFinishListener(handler).onClick(new AlertDialog.Builder(activity).create(), 0);
        assertEquals(2, activity.exitCode);
        assertTrue(activity.isFinishing());
    }
}
