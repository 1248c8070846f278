/*
 * Dismisses ScanActivity's alertDialog, stops the scan if a scanner exists, sets mustSendResult
 * and sends message 16 to scanHandler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanDialogListener implements DialogInterface.OnClickListener {
   final ScanActivity activity;

   ScanDialogListener(ScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity.alertDialog.dismiss();
      if(this.activity.scannerImpl != null) {
         this.activity.scannerImpl.stopScan();
      }

      this.activity.mustSendResult = true;
      // The flag is set before the message is queued, so it is already true when message 16 is
      // handled.
      this.activity.scanHandler.sendEmptyMessage(16);
   }
}
