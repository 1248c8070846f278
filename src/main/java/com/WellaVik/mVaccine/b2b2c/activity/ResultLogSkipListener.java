/*
 * Through ScanHandler, this handler dismisses the dialog and sets result 1220 and exitCode 1. It
 * does not finish the activity, which stays open.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultLogSkipListener implements DialogInterface.OnClickListener {
   final ScanHandler handler;

   ResultLogSkipListener(ScanHandler handler) {
      this.handler = handler;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.handler.activity.setResult(1220);
      this.handler.activity.exitCode = 1;
   }
}
