/*
 * Dismisses the dialog and sets the activity's fullScan flag. Nothing else runs here, so the flag
 * only matters where BackgroundScanActivity reads it later.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanResumeListener implements DialogInterface.OnClickListener {
   final BackgroundScanActivity activity;

   BackgroundScanResumeListener(BackgroundScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.fullScan = true;
   }
}
