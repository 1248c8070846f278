/*
 * Asks BackgroundScan to rescan, without dismissing the dialog or setting a result in this
 * handler.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class BackgroundScanRescanListener implements DialogInterface.OnClickListener {
   final BackgroundScan scan;

   BackgroundScanRescanListener(BackgroundScan scan) {
      this.scan = scan;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.scan.rescan();
   }
}
