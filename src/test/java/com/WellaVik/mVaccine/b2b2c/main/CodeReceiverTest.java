/*
 * Checks which result codes sent to CodeReceiver close the activity it is given as context.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodeReceiverTest {

    // On a device a receiver registered by an activity is handed that activity as its context.
    private static boolean finishesOn(int resultCode) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The intent's action is the app's package name, and the code goes under the empty extra
        // key.
        new CodeReceiver().onReceive(activity, new Intent(activity.getPackageName()).putExtra("", resultCode));
        return activity.isFinishing();
    }

    @Test
    public void stopAndErrorCodesCloseTheScreenOthersDoNot() {
        // 1200 and 1210 close the screen; 1000 leaves it open.
        assertTrue(finishesOn(1200));
        assertTrue(finishesOn(1210));
        assertFalse(finishesOn(1000));
    }
}
