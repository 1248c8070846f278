/*
 * Dismisses the dialog, sets result 1250, marks resultSet true and finishes
 * BackgroundScanActivity. Unlike the confirm handler, it leaves notifications alone.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanExitFlagListener implements DialogInterface.OnClickListener {
   final BackgroundScanActivity activity;

   BackgroundScanExitFlagListener(BackgroundScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.setResult(1250);
      this.activity.resultSet = true;
      this.activity.finish();
   }
}
