package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

// ScanActivity's scan button: asks whether to cancel the running scan.
final class ScanButtonListener implements View.OnClickListener {
    final ScanActivity activity;

    ScanButtonListener(ScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The button only opens the dialog. The answer decides whether the scan stops.
        activity.showResultDialog();
    }
}
