package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// "Stop" in the stop dialog: the paused scan is stopped and the screen closes with result 1230.
final class StopPositiveListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    StopPositiveListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Without a scanner, only the result is set. 1230 and resultSet are recorded before finish
        // either way.
        if (activity.scanner != null) {
            activity.scanner.stopScan();
        }
        activity.setResult(1230);
        activity.resultSet = true;
        activity.finish();
    }
}
