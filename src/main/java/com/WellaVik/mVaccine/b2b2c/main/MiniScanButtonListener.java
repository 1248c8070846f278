/*
 * Forwards each click on the view it is attached to straight to the held MainActivity's scan_mini
 * method.
 */
package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

final class MiniScanButtonListener implements View.OnClickListener {
    final MainActivity activity;

    MiniScanButtonListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        activity.scan_mini();
    }
}
