package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultLogExitListener implements DialogInterface.OnClickListener {
   final ResultScanActivity resultScan;

   ResultLogExitListener(ResultScanActivity resultScan) {
      this.resultScan = resultScan;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.resultScan.activity.setResult(1200);
      this.resultScan.activity.finish();
   }
}
