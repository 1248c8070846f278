package com.WellaVik.mVaccine.b2b2c.util;

import android.content.Context;
import android.content.SharedPreferences;

// Hides the project's own strings (lookup, message: each hands its argument back), and keeps the app's small
// stored values: the device id and which banner was shown last.
public final class MessageLookup {
    private static final String PREFERENCES = "mvaccine";
    private static final String KEY_DEVICE_ID = "device_id";
    private static final String KEY_LAST_BANNER = "last_banner_index";
    private static final String KEY_BANNER_COUNT = "banner_count";

    private MessageLookup() {
    }

    public static String lookup(String hidden) {
        return hidden;
    }

    public static String message(String hidden) {
        return hidden;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    // The stored device id, "" until one is set.
    public static String getDeviceId(Context context) {
        return preferences(context).getString(KEY_DEVICE_ID, "");
    }

    public static void setDeviceId(Context context, String deviceId) {
        // apply writes to disk in the background; reads in this process see the new value at once.
        preferences(context).edit().putString(KEY_DEVICE_ID, deviceId).apply();
    }

    public static int getLastBannerIndex(Context context) {
        // Returns -1 until an index is stored, below any real index.
        return preferences(context).getInt(KEY_LAST_BANNER, -1);
    }

    public static void setLastBannerIndex(Context context, int index) {
        preferences(context).edit().putInt(KEY_LAST_BANNER, index).apply();
    }

    // How many banners the about screen shows at once.
    public static int getBannerCount(Context context) {
        // Defaults to 1; nothing in this class stores the count.
        return preferences(context).getInt(KEY_BANNER_COUNT, 1);
    }
}
