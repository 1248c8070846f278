/*
 * On click, starts the full scan through MainActivity.scan_full on the activity it was built with.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

// The third button: the full scan (ScanActivity).
final class FullScanButtonListener implements View.OnClickListener {
    final MainActivity activity;

    FullScanButtonListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.scan_full();
    }
}
