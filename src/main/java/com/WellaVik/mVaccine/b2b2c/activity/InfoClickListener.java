/*
 * Closes the information dialog and sets result 1220 without finishing. Setting the static
 * scanState to 1 lets a background scan that waits on the answer carry on.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The information dialog (message 95): result 1220, and the scan goes on.
final class InfoClickListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    InfoClickListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1220);
        BackgroundScanActivity.scanState = 1;
    }
}
