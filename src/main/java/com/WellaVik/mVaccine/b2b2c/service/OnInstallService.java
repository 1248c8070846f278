/*
 * Takes a package name from the start intent and, on a worker thread, asks the engine's checkApp
 * for a verdict. A non-empty verdict raises a notification that the user can swipe away, titled
 * with the app's label. From API 26 the service first puts itself in the foreground. Each worker
 * stops the service with its own startId, so a worker that ends early does not stop a later start.
 */
package com.WellaVik.mVaccine.b2b2c.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;

import com.WellaVik.mVaccine.b2b2c.StringDecoder;
import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;
import com.solrelia.smartmedic.VLog;
import com.solrelia.smartmedic.core.SmartMedicScannerImpl;

// Scans a newly installed package (ScanReceiver starts it with the package name) and notifies when the engine
// reports it infected.
public final class OnInstallService extends Service {
    static final String TAG = "OnInstallService";
    static final int NOTIFICATION_ID = 13233;
    static final int DETECTED_ID = 13234;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // From API 26, a started service must call startForeground soon; this notification uses
        // the app's label and empty text.
        if (Build.VERSION.SDK_INT >= 26) {
            startForeground(NOTIFICATION_ID, notification(getApplicationInfo().loadLabel(getPackageManager()).toString(), "", false));
        }
        // A null intent or a missing extra leaves packageName null; the worker then skips the scan
        // and only stops the service.
        final String packageName = intent == null ? null : intent.getStringExtra(StringDecoder.decode(""));
        new Thread(() -> {
            if (packageName != null && !packageName.isEmpty()) {
                String verdict = new SmartMedicScannerImpl(getApplicationContext()).checkApp(packageName);
                VLog.log(TAG, packageName + ": " + verdict);
                if (verdict != null && !verdict.isEmpty()) {
                    getSystemService(android.app.NotificationManager.class).notify(DETECTED_ID, notification(label(packageName), verdict, true));
                }
            }
            // Reached on every path, also when no scan ran; given startId, the service stops only
            // if no later start came in.
            stopSelf(startId);
        }).start();
        // If the system kills the service it is not restarted, and a check still in progress is
        // lost.
        return START_NOT_STICKY;
    }

    /**
     * Falls back to the package name when the package can't be found, e.g. when it was already
     * removed.
     */
    private String label(String packageName) {
        PackageManager pm = getPackageManager();
        try {
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName, 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return packageName;
        }
    }

    /**
     * The content intent wraps an empty Intent marked immutable. ongoing is the opposite of
     * autoCancel: the foreground notification can't be swiped away, but the detection notification
     * can.
     */
    private Notification notification(String title, String text, boolean autoCancel) {
        PendingIntent none = PendingIntent.getActivity(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        return NotificationHelper.build(this, none, title, text, text, 0, !autoCancel, autoCancel);
    }
}
