package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The error dialog's second button (message 96): result 1210, and the scan goes on.
final class ErrorNegativeListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    ErrorNegativeListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1210);
        // 1 lets the waiting scan go on. Unlike the first button, the screen stays open.
        BackgroundScanActivity.scanState = 1;
    }
}
