/*
 * Checks that NotificationHelper.build fills in a notification's title, text, ongoing flag and tap
 * intent, and registers the channel it posts on.
 */
package com.WellaVik.mVaccine.b2b2c.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelperTest {

    @Test
    public void scanNotificationCarriesItsTextsAndChannel() {
        Context context = RuntimeEnvironment.getApplication();
        // Newer Android versions require a mutability flag on a PendingIntent; the test only
        // compares this object afterwards.
        PendingIntent intent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
        // With these arguments the first two strings become title and text, and the notification
        // is marked ongoing.
        Notification notification = NotificationHelper.build(context, intent, "Scan", "3 apps left", "Scanning", 0, true, false);

        assertEquals("Scan", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("3 apps left", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(intent, notification.contentIntent);
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        // getNotificationChannel returns null for an unregistered id, so this line also fails if
        // build did not create the channel.
        assertEquals(notification.getChannelId(), manager.getNotificationChannel(notification.getChannelId()).getId());
    }
}
