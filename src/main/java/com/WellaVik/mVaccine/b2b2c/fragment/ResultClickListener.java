package com.WellaVik.mVaccine.b2b2c.fragment;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.activity.UiScanActivity;

// The finish page's list area: shows the list of detected apps.
final class ResultClickListener implements View.OnClickListener {
    final UiScanFinishFragment fragment;

    ResultClickListener(UiScanFinishFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The host must be a UiScanActivity. getActivity is null once the fragment is detached.
     */
    @Override
    public void onClick(View view) {
        ((UiScanActivity) fragment.getActivity()).setFragment(UiScanActivity.FRAGMENT_SCAN_RESULT, 0, null);
    }
}
