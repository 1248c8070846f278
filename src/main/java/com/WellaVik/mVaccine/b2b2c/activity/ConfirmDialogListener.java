package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The scan-complete dialog (result 0): the notifications close and the result log opens.
final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    ConfirmDialogListener(BgRtCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Notifications close before the result log opens. This listener itself does not call
        // finish.
        activity.closeNotificationBar();
        activity.SetResultAndBroadcasting(1000);
        activity.showResultLog();
    }
}
