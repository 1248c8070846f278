package com.WellaVik.mVaccine.b2b2c.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackgroundScanThreadTest {

    @Test
    public void aRunThatFailsReleasesTheScanLock() {
        // built but not created: the screen has no updater yet, so the run stops with an exception
        BackgroundScanActivity activity = Robolectric.buildActivity(BackgroundScanActivity.class).get();

        // run is called directly on this thread, so its exception reaches the test.
        assertThrows(NullPointerException.class, () -> new BackgroundScanThread(activity).run());

        // Both the lock and the isRun flag must be released even though run threw.
        assertFalse(BackgroundScanActivity.rootCheckLock.isLocked());
        assertFalse(CommonUtil.isRun);
    }
}
