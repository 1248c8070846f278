/*
 * Closes the error dialog, records result 1210 and marks it set. It then sets the shared static
 * scanState to 2, so a background scan waiting on the answer stops, and finishes the screen.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The error dialog's first button (message 96): result 1210, and the scan stops.
final class ErrorPositiveListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    ErrorPositiveListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1210);
        activity.resultSet = true;
        BackgroundScanActivity.scanState = 2;
        activity.finish();
    }
}
