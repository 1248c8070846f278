/*
 * Through ScanHandler, this handler dismisses the dialog, sets result 1210 and finishes the
 * activity. It sets exitCode to 2 afterwards, which still works because finish only requests
 * closing.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultLogFinishListener implements DialogInterface.OnClickListener {
   final ScanHandler handler;

   ResultLogFinishListener(ScanHandler handler) {
      this.handler = handler;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.handler.activity.setResult(1210);
      this.handler.activity.finish();
      this.handler.activity.exitCode = 2;
   }
}
