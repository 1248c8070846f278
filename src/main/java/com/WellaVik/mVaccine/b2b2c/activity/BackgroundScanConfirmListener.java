/*
 * Confirms the background-scan dialog by dismissing it, setting result 1200, marking resultSet
 * true, finishing BackgroundScanActivity and cancelling notification 12345.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.NotificationHelper;

final class BackgroundScanConfirmListener implements DialogInterface.OnClickListener {
   final BackgroundScanActivity activity;

   BackgroundScanConfirmListener(BackgroundScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.activity.setResult(1200);
      this.activity.resultSet = true;
      this.activity.finish();
      NotificationHelper.cancelNotification(this.activity.getApplicationContext(), 12345);
   }
}
