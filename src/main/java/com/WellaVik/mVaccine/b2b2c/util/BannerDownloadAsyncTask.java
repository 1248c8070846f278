/*
 * Fetches each given address on the background thread and decodes it into a Bitmap. On the main
 * thread it passes the list to the listener, tagged with the task's type.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

// Fetches the banner images and hands them to the listener, in the order of their addresses.
public final class BannerDownloadAsyncTask extends AsyncTask<String, Void, List<Bitmap>> {
    /**
     * Both connecting and reading wait up to 15 seconds, per image.
     */
    private static final int TIMEOUT_MS = 15000;

    private final String type;
    private final BannerListener listener;

    public BannerDownloadAsyncTask(Context context, String type, BannerListener listener) {
        this.type = type;
        this.listener = listener;
    }

    @Override
    protected List<Bitmap> doInBackground(String... urls) {
        List<Bitmap> images = new ArrayList<>();
        for (String url : urls) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(TIMEOUT_MS);
                connection.setReadTimeout(TIMEOUT_MS);
                try (InputStream in = connection.getInputStream()) {
                    // decodeStream gives null for data it can't decode, so the list can hold null
                    // entries.
                    images.add(BitmapFactory.decodeStream(in));
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.w("BannerDownload", "banner not fetched: " + e);
                // Any failure drops the whole batch: the listener gets null, not the images
                // fetched so far.
                return null;
            }
        }
        return images;
    }

    @Override
    protected void onPostExecute(List<Bitmap> images) {
        listener.onSetBannerImage(type, images);
    }
}
