/*
 * Dialog button handler that reports result 1100 through BackgroundScan.setResultAndBroadcasting,
 * then finishes that screen; the result is set before finish is called.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanExitListener implements DialogInterface.OnClickListener {
    final BackgroundScan scan;

    BackgroundScanExitListener(BackgroundScan instance) {
        this.scan = instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        this.scan.setResultAndBroadcasting(1100);
        this.scan.finish();
    }
}
