package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.os.AsyncTask;

// Stand-in for the banner (advertising) service, which can't be had: it offers no banners, so the about screen
// keeps its banner area hidden.
public final class MainBannerAsyncTask extends AsyncTask<Integer, Void, String[]> {
    private final BannerListener listener;

    public MainBannerAsyncTask(BannerListener listener, Context context) {
        this.listener = listener;
    }

    @Override
    protected String[] doInBackground(Integer... pages) {
        // Empties the shared banner list on every run, even though nothing is fetched.
        Global.mainBtmBanners.clear();
        return new String[0];
    }

    @Override
    protected void onPostExecute(String[] imageUrls) {
        // The array is always empty, so the download task is never started.
        if (imageUrls.length > 0) {
            listener.onExeBannerDownloadAsyncTask(MessageLookup.lookup(""), imageUrls);
        }
    }
}
