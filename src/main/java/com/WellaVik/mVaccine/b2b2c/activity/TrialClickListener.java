package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The trial-licence warning (message 98): the scan stops with result 1200.
final class TrialClickListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    TrialClickListener(BackgroundScanActivity activity) {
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
