/*
 * Feeds scan engine callbacks into ScanActivity. onScanStart resets the counters and posts 0. Each
 * onFileResult bumps progressCount, records the package and posts 1. onScanComplete only raises
 * scanCompleted.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import com.solrelia.smartmedic.OnScanListener;

import codec.StringResolver;

// ScanActivity's view of the engine's scan: counts for the progress wheel, and each detection into the V list.
final class ScanListener implements OnScanListener {
    final ScanActivity activity;

    ScanListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanStart(String message, int total) {
        activity.totalCount = total;
        activity.progressCount = 0;
        activity.scanHandler.sendEmptyMessage(0);
    }

    @Override
    public void onFileResult(String packageName, String verdict) {
        activity.progressCount++;
        activity.lastPackage = packageName;
        // A null or empty verdict means nothing was found. A package already in the V list is not
        // inserted again, so a rescan adds no duplicate rows.
        if (verdict != null && verdict.length() > 0 && !ScanActivity.dbManager.checkVList(packageName)) {
            ScanActivity.dbManager.insertVList("", packageName, verdict, StringResolver.resolve(""));
        }
        activity.scanHandler.sendEmptyMessage(1);
    }

    @Override
    public void onScanComplete(String logDate) {
        activity.scanCompleted = true;
    }

    @Override
    public void onCheckResult(boolean result) {
    }

    @Override
    public void onFileScore(String packageName, float score) {
    }
}
