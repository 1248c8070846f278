package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

// The result log's cure button: asks to uninstall each checked app (as menu item 10 does).
final class CureButtonListener implements View.OnClickListener {
    final ResultLogActivity activity;

    CureButtonListener(ResultLogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The button and menu item 10 share cureApp, so a change there affects both.
        activity.cureApp();
    }
}
