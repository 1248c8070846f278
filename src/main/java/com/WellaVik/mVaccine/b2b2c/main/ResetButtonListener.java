package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

// The first button: clears the app's data and restarts the app.
final class ResetButtonListener implements View.OnClickListener {
    final MainActivity activity;

    ResetButtonListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Data is cleared before the restart, so the restarted app begins from empty state.
        activity.clearAppData();
        activity.restartApp();
    }
}
