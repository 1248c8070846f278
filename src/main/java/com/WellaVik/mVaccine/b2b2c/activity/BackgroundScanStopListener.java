/*
 * Stops the background scan from a dialog. It sets and broadcasts result 1200, dismisses the
 * dialog, finishes BackgroundScan, stops the scan service and cancels notification 12345.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

final class BackgroundScanStopListener implements DialogInterface.OnClickListener {
   final BackgroundScan scan;

   BackgroundScanStopListener(BackgroundScan scan) {
      this.scan = scan;
   }

   public void onClick(DialogInterface dialog, int which) {
      // The result is set before finish so the caller receives it.
      this.scan.setResultAndBroadcasting(1200);
      dialog.dismiss();
      this.scan.finish();
      this.scan.stopScanService();
      NotificationHelper.cancelNotification(this.scan.getApplicationContext(), 12345);
   }
}
