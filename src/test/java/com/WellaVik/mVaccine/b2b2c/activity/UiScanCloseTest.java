/*
 * Checks that CloseClickListener ends UiScanActivity with result 1100.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UiScanCloseTest {

    @Test
    public void closeButtonEndsTheScanScreenAsCancelled() {
        UiScanActivity activity = Robolectric.buildActivity(UiScanActivity.class).get();
        // The clicked view is null, so the listener must not touch it; the activity was only
        // built, not created.
        new CloseClickListener(activity).onClick(null);
        assertEquals(1100, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
