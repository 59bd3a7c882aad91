/*
 * Wraps a Context to post big-picture push notifications on API 26 and up, creating their channel
 * when the helper is built. Construction creates the channel, getManager supplies the cached
 * NotificationManager, and getChannel returns a builder bound to that channel for the caller to
 * build and notify.
 */
package com.wellelin.al8aleez.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import com.wellelin.al8aleez.R;

public class NotifiHelper extends ContextWrapper {

    private static final String CHANNEL_ID = "com.jane.doe.unlimited_uhd_wallpaper.Jane";
    private static final String CHANNEL_NAME = "Jane";

    private NotificationManager manager;

    public NotifiHelper(Context base) {
        super(base);

        // Channels exist only from API 26, so older versions skip creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            createChannel();
    }

    private void createChannel() {

        NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME
                , NotificationManager.IMPORTANCE_DEFAULT);

        notificationChannel.enableLights(true);
        notificationChannel.enableVibration(true);
        // On a secure lock screen the notification's content stays hidden.
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        // Creating a channel whose ID already exists leaves its user-set behaviour unchanged, so
        // building a new helper for each message does not reset it.
        getManager().createNotificationChannel(notificationChannel);
    }

    /**
     * Fetched lazily and cached. The constructor reaches this through createChannel, so it must not
     * depend on later setup.
     */
    NotificationManager getManager() {

        if (manager == null)
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        return manager;
    }

    /**
     * Needs API 26, because this Builder constructor takes a channel ID.
     */
    public Notification.Builder getChannel(String title, String description, Bitmap picture) {
        Notification.BigPictureStyle style=new Notification.BigPictureStyle()
                .bigPicture(picture);

        // On API 26 and up the channel's sound applies, so the sound set on this builder has no
        // effect there.
        Uri sound= RingtoneManager.getDefaultUri
                (RingtoneManager.TYPE_NOTIFICATION);

        return new Notification.Builder(getApplicationContext(), CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(description)
                .setAutoCancel(true)
                .setSmallIcon(R.drawable.ic_shuffle)
                .setSound(sound)
                .setStyle(style);

    }
}
