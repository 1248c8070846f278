/*
 * Closes the warning, records result 1240, marks it set and finishes. Unlike the error and
 * result-warning listeners, it leaves the shared scanState unchanged.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.content.DialogInterface;

// The integrity-check warning (message 92): the scan ends with result 1240.
final class RootWarningClickListener implements DialogInterface.OnClickListener {
    final BackgroundScanActivity activity;

    RootWarningClickListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setResult(1240);
        activity.resultSet = true;
        activity.finish();
    }
}
