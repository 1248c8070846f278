package com.WellaVik.mVaccine.b2b2c.main;

import android.view.View;

// The first button: clears the app's data and restarts the app.
final class MainButtonListenerOne implements View.OnClickListener {
    final MainActivity activity;

    MainButtonListenerOne(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        activity.clearAppData();
        activity.restartApp();
    }
}
