/*
 * Click handler for ResultLogActivity that may broadcast an action, then either finishes at once
 * or shows the cure dialog.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.Global;

import resolver.StringResolver;

final class ResultLogActionListener implements View.OnClickListener {
   final ResultLogActivity activity;

   ResultLogActionListener(ResultLogActivity activity) {
      this.activity = activity;
   }

   public void onClick(View view) {
      // The broadcast goes out before either branch, and only when Global.useBroadcast is on.
      if(Global.useBroadcast) {
         ResultLogActivity.broadcastAction(this.activity, StringResolver.resolve(""));
      }

      // isDirectFinish picks between finishing and the dialog. finishWithCode then picks result
      // 1230 over 1100, and the result is set before finish.
      if(this.activity.isDirectFinish) {
         if(this.activity.finishWithCode) {
            ResultLogActivity.setResultCode(this.activity, 1230);
            this.activity.finish();
         } else {
            ResultLogActivity.setResultCode(this.activity, 1100);
            this.activity.finish();
         }
      } else {
         this.activity.showIsCureDialog();
      }

   }
}
