/*
 * Passes control to the activity's startResultLogActivity. It does not dismiss the dialog, set a
 * result or finish in this handler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRestartListener implements DialogInterface.OnClickListener {
   final BackgroundScanActivity activity;

   BackgroundScanRestartListener(BackgroundScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity.startResultLogActivity();
   }
}
