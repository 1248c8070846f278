/*
 * Runs the update-and-scan sequence for a BackgroundScanActivity on its own thread, reading and
 * writing that activity's flags and its updater directly. run() clears three flags, takes the
 * static rootCheckLock, raises the CommonUtil run markers and picks an update server. It then
 * branches on Global.bBackgroundScan: when that is zero it updates and scans once, otherwise it
 * scans, updates and scans again. updateAndCleanup() drives the updater and may clear the stored
 * list through dbManager. The exits handled in code reset the flags, release the lock and clear
 * the markers, and the finally block releases the lock when an exception skips that.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.AppScanUtil;
import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;
import com.solrelia.smartmedic.VLog;

final class BackgroundScanThread extends Thread {
    /**
     * Owning activity; every flag and helper this thread reads or writes lives on it, so the
     * thread and the activity share that state.
     */
    final BackgroundScanActivity activity;
    BackgroundScanThread(BackgroundScanActivity owner) {
super();
activity = owner;
}
    /**
     * Does the update work only when scanAppsEnabled or notifyOnInfect is on. Any exception in
     * that block is printed and swallowed, so the notify check at the end still runs with whatever
     * flags were set before the failure.
     */
    private void updateAndCleanup() {
        if (activity.scanAppsEnabled || activity.notifyOnInfect) {
            try {
                // Gates every later update step: with no live update scheduled, server version
                // info is still loaded but the framework, engine and license steps are skipped.
                boolean returnboolean = activity.updater.isLiveUpdateScheduled();
                activity.updater.loadServerVersionInfo();
                try {
                    // Wrapped separately so a failure resolving or setting the toast text does not
                    // abort the update.
                    activity.updater.setToastMessage(activity.getString(BackgroundScanActivity.resolveResId(activity, MessageLookup.lookup(""), MessageLookup.lookup(""))));
                } catch (Exception e) {}
                if (returnboolean
                        && (activity.scanAppsEnabled || activity.notifyOnInfect))
                {
                activity.updater.updateFramework();
                activity.updater.updateScanEngine();
                }
                if (returnboolean && activity.scanAppsEnabled) {
                    // An outdated engine marks updateOnStart, which feeds the deletion check
                    // below.
                    boolean returnboolean2 = activity.updater.isEngineUpToDate();
                    if (!returnboolean2)
                    {
                    activity.updateOnStart = true;
                    }
                }

                if (returnboolean && activity.notifyOnInfect) {
                    // An outdated license marks dbUpdateNeeded; for example, an engine that is
                    // current with a license that is not still leads to the list being deleted.
                    boolean returnboolean3 = activity.updater.isLicenseUpToDate();
                    if (!returnboolean3) {
                        activity.dbUpdateNeeded = true;
                    }
                }

                // Either flag sets rootingDetected and deletes the VList through the activity's
                // shared dbManager.
                if (activity.updateOnStart || activity.dbUpdateNeeded) {
                    activity.rootingDetected = true;
                    BackgroundScanActivity.dbManager.deleteVList();
                }

            } catch (Exception fail) {
                fail.printStackTrace();
            }
        }

        // Sends the notice only if rootingDetected was raised in this pass and shouldClean is on;
        // this runs even when the update block was skipped or threw.
        if (activity.rootingDetected && activity.shouldClean) {
            AppScanUtil.notifyUpdate(activity.getApplicationContext(), activity.targetPackage);
        }

    }
    @Override
    public void run() {
        // Cleared first so flags left by an earlier run cannot trigger deletion or notification in
        // this one.
        activity.rootingDetected = false;
        activity.updateOnStart = false;
        activity.dbUpdateNeeded = false;

        // The lock is static, so runs started from different activity instances wait for each
        // other here.
        BackgroundScanActivity.rootCheckLock.lock();
        try {
            CommonUtil.isRun = true;
            CommonUtil.isRunFromBackgroundScanActivity = true;
            // An explicit pendingPath takes precedence over choosing a server from displayMode.
            if (activity.pendingPath != null) {
                activity.updater.setUpdateServerPath(activity.pendingPath);
            } else {
                activity.updater.selectServer(activity.displayMode);
            }

            // With autoClose on, posts message 12 to the activity's handler and pauses one second
            // before continuing.
            if (activity.autoClose) {
                activity.scanHandler.sendEmptyMessage(12);
                try {
                    sleep(1000);
                } catch (InterruptedException fail) {
                    fail.printStackTrace();
                }
            }

            VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup(""));

            // Zero takes the update-first path with a single scan.
            if (Global.bBackgroundScan == 0) {
                updateAndCleanup();
                try {
                    activity.notifyScanStatus(102);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.checkUpdateStatus();
                boolean returnval = activity.performScan(false);
                VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup("") + returnval);

                // A failed scan ends the thread here: flags are reset and the lock and markers
                // released before returning, so startScan is never reached.
                if (!returnval) {
                    activity.rootingDetected = false;
                    activity.updateOnStart = false;
                    activity.dbUpdateNeeded = false;
                    BackgroundScanActivity.rootCheckLock.unlock();
                    CommonUtil.isRunFromBackgroundScanActivity = false;
                    CommonUtil.isRun = false;
                    return;
                } else {
                    VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup(""));
                }

            } else {
                // finish() only closes the activity; this thread keeps going and still scans
                // below.
                if (activity.forceScan) {
                    activity.setResult(1000);
                    activity.finish();
                }

                // The first scan uses the true argument; on success the activity is finished but
                // the update and second scan still run.
                boolean scanValue = activity.performScan(true);
                VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup("") + scanValue);

                if (scanValue) {
                    activity.setResult(1000);
                    activity.finish();
                }

                updateAndCleanup();

                try {
                    activity.notifyScanStatus(101);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                activity.checkUpdateStatus();
                boolean scanValue2 = activity.performScan(false);
                VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup("") + scanValue2);
                // Same early exit as the other branch: state is reset and the lock released before
                // returning.
                if (!scanValue2) {
                    activity.rootingDetected = false;
                    activity.updateOnStart = false;
                    activity.dbUpdateNeeded = false;
                    BackgroundScanActivity.rootCheckLock.unlock();
                    CommonUtil.isRunFromBackgroundScanActivity = false;
                    CommonUtil.isRun = false;
                    return;
                } else {
                    // On success the activity is finished, then status 103 is still reported and
                    // the common tail runs.
                    activity.setResult(1000);
                    activity.finish();
                }

                try {
                    activity.notifyScanStatus(103);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup(""));
            // Both branches reach here only after a successful final scan; flags are reset before
            // startScan.
            activity.rootingDetected = false;
            activity.updateOnStart = false;
            activity.dbUpdateNeeded = false;
            activity.startScan();
            VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup(""));
            // Released explicitly, so the finally block finds the lock no longer held and does
            // nothing on this path.
            BackgroundScanActivity.rootCheckLock.unlock();
            CommonUtil.isRunFromBackgroundScanActivity = false;
            CommonUtil.isRun = false;
            VLog.log(BackgroundScanActivity.logTag, MessageLookup.lookup(""));
        } finally {
            // Reached on every exit; the check keeps it from unlocking a second time after an
            // explicit release, so it acts only when an exception escaped first.
            if (BackgroundScanActivity.rootCheckLock.isHeldByCurrentThread()) {
                BackgroundScanActivity.rootCheckLock.unlock();
                CommonUtil.isRunFromBackgroundScanActivity = false;
                CommonUtil.isRun = false;
            }
        }
    }
}
