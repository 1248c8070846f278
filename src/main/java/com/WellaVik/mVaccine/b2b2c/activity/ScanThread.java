/*
 * Runs ScanActivity's scan steps on a worker thread under the static scanLock, so only one such
 * scan runs at a time. CommonUtil's running flags stay raised for its length.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;

// ScanActivity's scan, off the main thread: update check, licence options, root check and scan, then the results.
final class ScanThread extends Thread {
    final ScanActivity activity;

    ScanThread(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ScanActivity.scanLock.lock();
        CommonUtil.isRun = true;
        CommonUtil.isRunFromScanActivity = true;
        try {
            activity.notifyScanState();
            activity.verifyDbVersion();
            activity.scanInProgress = true;
            activity.runScan();
            activity.scanInProgress = false;
            if (activity.exitCode != 2) {
                activity.scanHandler.sendEmptyMessage(97);
            }
        } finally {
            CommonUtil.isRunFromScanActivity = false;
            CommonUtil.isRun = false;
            ScanActivity.scanLock.unlock();
        }
    }
}
