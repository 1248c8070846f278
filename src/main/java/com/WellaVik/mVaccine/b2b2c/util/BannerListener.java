package com.WellaVik.mVaccine.b2b2c.util;

import java.util.List;

// The about screen's side of the banner tasks.
public interface BannerListener {
    void onExeBannerDownloadAsyncTask(String type, String url);

    void onExeBannerDownloadAsyncTask(String type, String[] urls);

    /**
     * images is null when any fetch in BannerDownloadAsyncTask failed, and entries may be null.
     */
    void onSetBannerImage(String type, List images);
}
