/*
 * Sets result 1230 or 1100 according to finishWithCode, finishes ResultLogActivity and, for
 * background runs, posts a notification.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

import com.WellaVik.mVaccine.b2b2c.MvcBuildConfig;

import resolver.StringResolver;

final class ResultLogCompleteListener implements DialogInterface.OnClickListener {
   final ResultLogActivity activity;

   ResultLogCompleteListener(ResultLogActivity activity) {
      this.activity = activity;
   }

   public void onClick(DialogInterface dialog, int which) {
      ResultLogActivity target;
      int resultCode;
      if(this.activity.finishWithCode) {
         target = this.activity;
         resultCode = 1230;
      } else {
         target = this.activity;
         resultCode = 1100;
      }

      ResultLogActivity.setResultCode(target, resultCode);
      this.activity.finish();
      // The condition reduces to isBackground and (action matching a resolved constant, ignoring
      // case, or callerPackage differing from a decoded constant). A foreground run therefore
      // never notifies, and a null callerPackage counts as differing.
      if((this.activity.action.equalsIgnoreCase(StringResolver.resolve("")) && this.activity.isBackground || !MvcBuildConfig.decode("").equals(this.activity.callerPackage)) && this.activity.isBackground) {
         // An empty logEntries list posts the start notification instead, and the return keeps
         // both notifications from being posted.
         if(this.activity.logEntries.size() < 1) {
            this.activity.runStartNotification();
            return;
         }

         this.activity.runResultLogNotification();
      }

   }
}
