/*
 * Dismisses the activity's cureDialog rather than the dialog passed in, then may post the
 * result-log notification.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.util.LabelLookup;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;

final class ResultLogNotifyDialogListener implements DialogInterface.OnClickListener {
   final ResultLogActivity activity;

   ResultLogNotifyDialogListener(ResultLogActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      this.activity.cureDialog.dismiss();
      // Because && binds tighter than ||, a caller package that differs triggers the notification
      // even in the foreground, and a null callerPackage counts as differing.
      if(this.activity.action.equalsIgnoreCase(LabelLookup.label("")) && this.activity.isBackground || !MessageLookup.message("").equals(this.activity.callerPackage)) {
         this.activity.runResultLogNotification();
      }

   }
}
