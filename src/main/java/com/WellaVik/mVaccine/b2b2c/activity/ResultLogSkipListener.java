package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ResultLogSkipListener implements DialogInterface.OnClickListener {
   final ResultScanActivity resultScan;

   ResultLogSkipListener(ResultScanActivity resultScan) {
      this.resultScan = resultScan;
   }

   public void onClick(DialogInterface dialog, int which) {
      dialog.dismiss();
      this.resultScan.activity.setResult(1220);
      this.resultScan.activity.exitCode = 1;
   }
}
