/*
 * Opens the link that a banner carries as its extra, through AppScanUtil with the application
 * context. BannerClickListener reuses this for the banner chosen by a stored index.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.AppScanUtil;
import com.WellaVik.mVaccine.b2b2c.util.LabelLookup;

// A banner on the about screen: opens its link (the banner's extra).
final class BannerItemClickListener implements View.OnClickListener {
    final BackgroundScanActivity activity;
    final LabelLookup banner;

    BannerItemClickListener(BackgroundScanActivity activity, LabelLookup banner) {
        this.activity = activity;
        this.banner = banner;
    }

    @Override
    public void onClick(View view) {
        AppScanUtil.openLink(activity.getApplicationContext(), banner.getExtra());
    }
}
