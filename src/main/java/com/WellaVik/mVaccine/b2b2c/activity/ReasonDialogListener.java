package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The rooting-app question (result 93): result 1220.
final class ReasonDialogListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    ReasonDialogListener(BgRtCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.SetResultAndBroadcasting(1220);
        activity.finish();
    }
}
