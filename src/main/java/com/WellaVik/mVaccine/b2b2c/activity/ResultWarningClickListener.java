/*
 * Closes the warning, records result 1200 and marks it set. It then sets the shared scanState to
 * 2, so a scan waiting on the answer stops, before the screen finishes.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The rooting-app and trial-licence warnings (messages 93 and 98): the scan stops with result 1200.
final class ResultWarningClickListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    ResultWarningClickListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1200);
        activity.resultSet = true;
        BackgroundScanActivity.scanState = 2;
        activity.finish();
    }
}
