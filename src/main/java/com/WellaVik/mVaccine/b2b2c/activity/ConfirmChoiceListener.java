package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// "Yes" in the real-time check dialog (result 1) and the rooting-app question (result 93): result 1220.
final class ConfirmChoiceListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    ConfirmChoiceListener(BgRtCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 1220 is also the result that InfoClickListener sets when the scan goes on.
        activity.SetResultAndBroadcasting(1220);
        activity.finish();
    }
}
