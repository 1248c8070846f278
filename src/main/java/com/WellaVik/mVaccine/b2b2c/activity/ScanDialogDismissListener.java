/*
 * Dialog button handler that dismisses the dialog, sets result 1200 on the activity held by the
 * given ScanHandler and finishes it; the result is set before finish.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

final class ScanDialogDismissListener implements DialogInterface.OnClickListener {
    final ScanHandler handler;

    ScanDialogDismissListener(ScanHandler instance) {
        this.handler = instance;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.handler.activity.setResult(1200);
        this.handler.activity.finish();
    }
}
