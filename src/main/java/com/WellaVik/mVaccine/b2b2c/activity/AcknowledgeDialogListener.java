/*
 * Closes the dialog, then sends result 1000 through the activity's result broadcast before
 * finishing the screen, so the outcome is reported as the screen closes.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The one-time-password notice (result 2): result 1000.
final class AcknowledgeDialogListener implements DialogInterface.OnClickListener {
    final BgRtCheck activity;

    AcknowledgeDialogListener(BgRtCheck activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.SetResultAndBroadcasting(1000);
        activity.finish();
    }
}
