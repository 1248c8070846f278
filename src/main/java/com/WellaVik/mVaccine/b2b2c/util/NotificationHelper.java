/*
 * Builds notifications on one fixed channel, creating the channel first on Android 8 and up, and
 * cancels notifications by id.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

// The scan and result notifications of the scan screens.
public final class NotificationHelper {
    static final String CHANNEL_ID = "scan";

    private NotificationHelper() {
    }

    public static Notification build(Context context, PendingIntent contentIntent, String title, String text, String ticker,
                                     int icon, boolean ongoing, boolean autoCancel) {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists is allowed and updates its name, so each
            // build renames the channel to the latest title; a null title falls back to the id.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title == null ? CHANNEL_ID : title,
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            // Before API 26 there are no channels, so the builder takes no channel id.
            builder = new Notification.Builder(context);
        }
        // An icon of 0 selects the system warning icon, since a notification needs a small icon to
        // be shown.
        return builder.setContentTitle(title)
                .setContentText(text)
                .setTicker(ticker)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.stat_sys_warning)
                .setContentIntent(contentIntent)
                .setOngoing(ongoing)
                .setAutoCancel(autoCancel)
                .build();
    }

    public static void cancelNotification(Context context, int id) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(id);
    }
}
