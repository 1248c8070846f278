/*
 * Checks the install-triggered scan. ScanReceiver starts no service while no licence is set.
 * OnInstallService, started by hand with a package name, shows a foreground notification at once
 * and stops itself when its work ends.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.WellaVik.mVaccine.b2b2c.receiver.ScanReceiver;
import com.WellaVik.mVaccine.b2b2c.service.OnInstallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class InstallScanTest {

    @Test
    public void withoutALicenceTheInstallReceiverStartsNoScan() {
        Application app = RuntimeEnvironment.getApplication();
        // The intent carries the new package as a package: URI, as an install broadcast does; its
        // action is left empty.
        new ScanReceiver().onReceive(app, new Intent("").setData(Uri.parse("package:com.example.newapp")));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void installScanRunsInTheForegroundAndStopsWhenDone() throws Exception {
        // started as ScanReceiver starts it once a licence is set
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnInstallService.class).putExtra("", "com.example.newapp");
        // Start flags are 0 and the start id is 1; the notification must be there as soon as
        // onStartCommand returns.
        ServiceController<OnInstallService> controller = Robolectric.buildService(OnInstallService.class, intent).create().startCommand(0, 1);
        assertNotNull(shadowOf(controller.get()).getLastForegroundNotification());
        // The service may stop only after startCommand returns, so this polls up to 100 times at
        // 50 ms, five seconds in all, for stopSelf.
        for (int i = 0; i < 100 && !shadowOf(controller.get()).isStoppedBySelf(); i++) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());
    }
}
