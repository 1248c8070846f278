/*
 * Held by a ScanHandler, this handler dismisses the dialog, sets result 1200 on the handler's
 * activity and finishes it.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultLogExitListener implements DialogInterface.OnClickListener {
   final ScanHandler handler;

   ResultLogExitListener(ScanHandler handler) {
      this.handler = handler;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.handler.activity.setResult(1200);
      this.handler.activity.finish();
   }
}
