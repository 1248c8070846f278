/*
 * Sets result 1100 on UiScanActivity before finishing it, so the caller reads that code; unlike
 * the dialog listeners, no broadcast is sent.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

// UiScanActivity's close button: the screen closes as cancelled.
final class CloseClickListener implements View.OnClickListener {
    final UiScanActivity activity;

    CloseClickListener(UiScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setResult(1100);
        activity.finish();
    }
}
