package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

// The second button: shows the engine's pattern version and date.
final class VersionButtonListener implements View.OnClickListener {
    final MainActivity activity;

    /**
     * Keeps the activity, so clicks reach the instance that built the button.
     */
    VersionButtonListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.getVersion();
    }
}
