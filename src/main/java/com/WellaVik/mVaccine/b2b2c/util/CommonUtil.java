package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.WellaVik.mVaccine.b2b2c.IMvcIsolService;
import com.solrelia.smartmedic.SmartMedic;

import java.util.concurrent.locks.ReentrantLock;

// State that the scan screens share, and the small lookups they make.
public final class CommonUtil {
    // Held while a screen runs the engine's update and rooting checks.
    public static final ReentrantLock checkRootLock = new ReentrantLock();
    public static boolean isRun;
    public static boolean isRunFromScanActivity;
    public static boolean isRunFromBackgroundScanActivity;
    public static boolean isRunFromUiScanActivity;
    public static boolean isRunFgOrBg;
    // The isolated root check bound by MvcServiceConnection.
    public static IMvcIsolService service;
    public static boolean bound;
    // The log tag of that connection.
    public static String context = "CommonUtil";

    private CommonUtil() {
    }

    // The label of the installed app that roots the device, or null when it is not installed.
    public static String findRootingAppName(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // The name is trimmed first, so stray spaces still match; a null name throws.
            return pm.getApplicationLabel(pm.getApplicationInfo(packageName.trim(), 0)).toString();
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    // A verdict as the engine reports it, shown as a name.
    public static String convertVirusName(String virusName) {
        // Null becomes "", so callers can show the result directly.
        return virusName == null ? "" : virusName.trim();
    }

    /**
     * This reads the framework version, not the engine version.
     */
    public static String getLocalPatternVersion(Context context) {
        return SmartMedic.getUpdater(context).getFrameworkVersion();
    }

    /**
     * Like the version above, this date is the framework's update date.
     */
    public static String getDualEngineDate(Context context) {
        return SmartMedic.getUpdater(context).getFrameworkUpdateDate();
    }
}
