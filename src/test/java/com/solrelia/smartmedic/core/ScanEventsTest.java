/*
 * Feeds engine callbacks into the scanner by calling callbackEvent by hand, as the native scan
 * would, and checks what reaches the Java listeners. The first test also checks that cure() turns
 * the reported package into an uninstall request, which Robolectric's application shadow records.
 */
package com.solrelia.smartmedic.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.solrelia.smartmedic.OnScanListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScanEventsTest {

    @Test
    public void engineEventsReachTheListenerAndCureAsksToUninstallTheDetectedApp() {
        Application app = RuntimeEnvironment.getApplication();
        SmartMedicScannerImpl scanner = new SmartMedicScannerImpl(app);
        List<String> events = new ArrayList<>();
        // Only the start and per-file methods record anything. onScanComplete would add complete,
        // and its absence from the expected list shows no completion arrives in this sequence.
        scanner.setListener(new OnScanListener() {
            public void onScanStart(String message, int total) {
                events.add("start " + total);
            }

            public void onFileResult(String packageName, String verdict) {
                events.add(packageName + " " + verdict);
            }

            public void onScanComplete(String logDate) {
                events.add("complete");
            }

            public void onCheckResult(boolean result) {
            }

            public void onFileScore(String packageName, float score) {
            }
        });

        // the native scan calls back: the total, then each app's package and verdict
        scanner.jni.callbackEvent(0, SmartMedicJni.CB_START, "2");
        // The file result pairs the package from CB_FILE_START with the verdict from CB_FILE_END,
        // giving com.example.bad Trojan.Test.
        scanner.jni.callbackEvent(0, SmartMedicJni.CB_FILE_START, "com.example.bad");
        scanner.jni.callbackEvent(0, SmartMedicJni.CB_FILE_END, "Trojan.Test");
        scanner.cure();

        assertEquals(List.of("start 2", "com.example.bad Trojan.Test"), events);
        // The shadow keeps started activities instead of launching them, so the delete intent can
        // be inspected.
        Intent uninstall = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:com.example.bad", uninstall.getDataString());
    }

    @Test
    public void theEngineMadeWithAnApkInfoCallbackStillReportsItsEvents() {
        List<String> events = new ArrayList<>();
        // The third argument is the APK info callback. Passing it must not stop events from
        // reaching onNativeEvent, which gets the raw event code and message.
        SmartMedicJni jni = new SmartMedicJni(RuntimeEnvironment.getApplication(), new SmartMedicJni.Callback() {
            public void onNativeEvent(int event, String message) {
                events.add(event + " " + message);
            }

            public void onNativeError(int error, String message) {
            }
        }, info -> { });

        jni.callbackEvent(0, SmartMedicJni.CB_START, "1");

        assertEquals(List.of(SmartMedicJni.CB_START + " 1"), events);
    }
}
