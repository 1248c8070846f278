package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The rooting error (result 94): result 1200, the app exits.
final class ErrorDialogListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    ErrorDialogListener(BgRtCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.SetResultAndBroadcasting(1200);
        activity.finish();
    }
}
