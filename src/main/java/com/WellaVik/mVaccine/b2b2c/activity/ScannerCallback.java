/*
 * Turns scan engine callbacks into BackgroundScanActivity's progress fields and handler messages.
 * Start posts 3; each file posts 0 for a detection or 1 otherwise; completion clears
 * scannerStarted and posts 97.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.solrelia.smartmedic.OnScanListener;

import strings.StringResolver;

// BackgroundScanActivity's view of the engine's scan: the progress fields and messages, and each detection into the V list.
final class ScannerCallback implements OnScanListener {
    final BackgroundScanActivity activity;

    ScannerCallback(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanStart(String message, int total) {
        activity.scannerStarted = true;
        activity.progressMax = total;
        // Progress restarts at zero out of the new total, and resultCount is cleared, so each
        // run's counts start fresh.
        activity.progressValue = 0;
        activity.resultCount = 0;
        activity.scanHandler.sendEmptyMessage(3);
    }

    @Override
    public void onFileResult(String packageName, String verdict) {
        activity.currentPath = packageName;
        activity.progressValue++;
        // Every non-empty verdict counts toward resultCount and posts 0, even for a package
        // already in the V list, while the list itself keeps one row per package.
        if (verdict != null && verdict.length() > 0) {
            activity.resultCount++;
            if (!BackgroundScanActivity.dbManager.checkVList(packageName)) {
                BackgroundScanActivity.dbManager.insertVList("", packageName, verdict, StringResolver.resolve(""));
            }
            activity.scanHandler.sendEmptyMessage(0);
        } else {
            activity.scanHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onScanComplete(String logDate) {
        activity.scannerStarted = false;
        activity.scanHandler.sendEmptyMessage(97);
    }

    @Override
    public void onCheckResult(boolean result) {
    }

    @Override
    public void onFileScore(String packageName, float score) {
    }
}
