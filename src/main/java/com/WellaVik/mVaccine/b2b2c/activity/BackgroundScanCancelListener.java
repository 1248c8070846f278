/*
 * Handles a dialog button on BackgroundScanActivity. It sets result code 1100 and finishes the
 * activity. Only when resultPath equals a resolved string constant does it fetch the notification
 * manager and cancel notifications 12345 and 123456.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.app.NotificationManager;
import android.content.DialogInterface;
import android.util.Log;

import com.WellaVik.mVaccine.b2b2c.util.CommonUtil;
import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;

import resolver.StringResolver;

final class BackgroundScanCancelListener implements DialogInterface.OnClickListener {
   final BackgroundScanActivity activity;

   BackgroundScanCancelListener(BackgroundScanActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      // The result is set before finish so that it is delivered with the close.
      this.activity.setResult(1100);
      if(Global.debug) {
         Log.d(BackgroundScanActivity.logTag, (new StringBuilder()).insert(0, MessageLookup.message("")).append(CommonUtil.isRun).toString());
      }

      this.activity.finish();
      // The constant is the receiver of equals, so a null resultPath simply fails the check and
      // nothing is cancelled.
      if(StringResolver.resolve("").equals(this.activity.resultPath)) {
         this.activity.notificationManager = (NotificationManager)this.activity.getSystemService(MessageLookup.message(""));
         this.activity.notificationManager.cancel(12345);
         this.activity.notificationManager.cancel(123456);
      }

   }
}
