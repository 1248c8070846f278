package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanDialogDismissListener implements DialogInterface.OnClickListener {
    final ResultScanActivity resultScan;

    ScanDialogDismissListener(ResultScanActivity instance) {
        this.resultScan = instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.resultScan.activity.setResult(1200);
        this.resultScan.activity.finish();
    }
}
