package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// "No" in the real-time check dialog (result 1) and the rooting error (result 94): result 1200, the app exits.
final class CancelChoiceListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    CancelChoiceListener(BgRtCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 1200 is set before finish, so the closing screen carries it.
        activity.SetResultAndBroadcasting(1200);
        activity.finish();
    }
}
