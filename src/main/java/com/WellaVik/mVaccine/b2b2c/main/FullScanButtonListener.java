package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

// The third button: the full scan (ScanActivity).
final class MainButtonListenerThree implements View.OnClickListener {
    final MainActivity activity;

    MainButtonListenerThree(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.scan_full();
    }
}
