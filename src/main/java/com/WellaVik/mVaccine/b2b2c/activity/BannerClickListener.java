/*
 * Opens one banner's link from the shared list Global.mainBtmBanners. The banner is picked by the
 * index that MessageLookup stores, and the work is handed to a BannerItemClickListener.
 */
package com.WellaVik.mVaccine.b2b2c.activity;

import android.view.View;

import com.WellaVik.mVaccine.b2b2c.util.Global;
import com.WellaVik.mVaccine.b2b2c.util.LabelLookup;
import com.WellaVik.mVaccine.b2b2c.util.MessageLookup;

// The about screen's banner area: opens the link of the banner shown first.
final class BannerClickListener implements View.OnClickListener {
    final BackgroundScanActivity activity;

    BannerClickListener(BackgroundScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        int index = MessageLookup.getLastBannerIndex(activity.getApplicationContext());
        // A negative index or one past the end does nothing; for example, index 3 with two banners
        // is skipped, so a stale stored index cannot throw.
        if (index >= 0 && index < Global.mainBtmBanners.size()) {
            new BannerItemClickListener(activity, (LabelLookup) Global.mainBtmBanners.get(index)).onClick(view);
        }
    }
}
