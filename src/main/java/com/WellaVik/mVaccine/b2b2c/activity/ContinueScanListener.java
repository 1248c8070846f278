package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// "Continue" in ScanActivity's cancel dialog: the paused scan goes on.
final class ContinueScanListener implements DialogInterface.OnClickListener {
    final ScanActivity activity;

    ContinueScanListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Only the flag is cleared. No result is set, and the screen stays open.
        activity.scanCancelled = false;
    }
}
