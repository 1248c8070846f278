/*
 * Dismisses the dialog and hands result 1250 to setResultAndBroadcasting before finishing
 * BackgroundScan. The order matters because a result must be set before finish to be delivered.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanExitNoticeListener implements DialogInterface.OnClickListener {
   final BackgroundScan scan;

   BackgroundScanExitNoticeListener(BackgroundScan scan) {
      this.scan = scan;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.scan.setResultAndBroadcasting(1250);
      this.scan.finish();
   }
}
