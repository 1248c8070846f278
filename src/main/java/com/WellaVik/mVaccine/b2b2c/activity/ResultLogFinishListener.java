package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultLogFinishListener implements DialogInterface.OnClickListener {
   final ResultScanActivity resultScan;

   ResultLogFinishListener(ResultScanActivity resultScan) {
      this.resultScan = resultScan;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.resultScan.activity.setResult(1210);
      this.resultScan.activity.finish();
      this.resultScan.activity.exitCode = 2;
   }
}
