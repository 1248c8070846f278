/*
 * Closes the stop dialog and resumes the paused scanner. With no scanner yet, the dialog just
 * closes; the result and the screen are left as they were.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// "Continue" in the stop dialog: the paused scan goes on.
final class StopNegativeListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    StopNegativeListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (activity.scanner != null) {
            activity.scanner.resumeScanning();
        }
    }
}
