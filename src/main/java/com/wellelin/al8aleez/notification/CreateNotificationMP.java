/*
 * Builds the ongoing media-style notification for lesson playback, with previous, play and next
 * buttons that send broadcasts to NotificationActionServices carrying one of the three action
 * strings. Each call to createNot rebuilds the whole notification and posts it under the same ID,
 * so callers refresh it by calling again whenever the lesson, position or player state changes.
 * The MediaSessionCompat and the last built Notification are static and shared across calls.
 */
package com.wellelin.al8aleez.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.session.MediaSessionCompat;

import androidx.core.app.NotificationManagerCompat;
import androidx.media.app.NotificationCompat;

import com.wellelin.al8aleez.Models.Lesson;
import com.wellelin.al8aleez.R;
import com.wellelin.al8aleez.services.NotificationActionServices;

public class CreateNotificationMP {

    /**
     * Channel the builder posts to; it is not created in this class, so on API 26 and up it has to
     * exist already when createNot runs.
     */
    public static final String CHANNEL_ID = "com.wellelin.al8aleez.Notification.MusicPlayer";
    public static final String CHANNEL_NAME = "MusicPlayer";
    public static final String ACTION_PRE = "actionPre";
    public static final String ACTION_PLAY = "actionPlay";
    public static final String ACTION_NEXT = "actionNext";
    /**
     * A fixed ID, so each post replaces the earlier player notification instead of adding a new
     * one.
     */
    public static final int NOTIFICATION_ID = 88;
    public NotificationManager manager;
    public static Notification notification;
    private static MediaSessionCompat mediaSessionCompat;

    /**
     * Posts or replaces the player notification under NOTIFICATION_ID. Previous is left out when
     * position is 0, and Next when position equals lastPosition. playerState is used directly as
     * the play button's icon resource.
     */
    public static void createNot(Context context, Lesson lesson, int playerState, int position, int lastPosition) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        // One session is made on the first call and kept; only its token is used, to link the
        // MediaStyle.
        if (mediaSessionCompat == null)
            mediaSessionCompat = new MediaSessionCompat(context.getApplicationContext(), "tag");
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.mp_bg);

        // With position 0 these keep icon 0 and a null intent, which still fill action slot 0, so
        // the compact-view indices 0, 1, 2 stay valid.
        int prevPic = 0;
        PendingIntent previousPending = null;

        if (position == 0) {

        } else {
            Intent preIntent = new Intent(context, NotificationActionServices.class)
                    .setAction(ACTION_PRE);
            // All three PendingIntents use request code 0; they stay distinct because their
            // intents differ in action, and FLAG_UPDATE_CURRENT refreshes an existing one in
            // place.
            previousPending = PendingIntent.getBroadcast(context, 0, preIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            prevPic = R.drawable.ic_skip_previous_24dp;
        }

        Intent playIntent = new Intent(context, NotificationActionServices.class)
                .setAction(ACTION_PLAY);
        PendingIntent playPending = PendingIntent.getBroadcast(context, 0, playIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        int nextPic = 0;
        PendingIntent nextPending = null;
        // For example with lastPosition 4, position 4 leaves the next slot empty while position 3
        // wires it to ACTION_NEXT.
        if (position == lastPosition) {

        } else {
            Intent nextIntent = new Intent(context, NotificationActionServices.class)
                    .setAction(ACTION_NEXT);
            nextPending = PendingIntent.getBroadcast(context, 0, nextIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            nextPic = R.drawable.ic_skip_next_24dp;
        }

        // Ongoing and low priority keep it pinned without sound, and setOnlyAlertOnce stops
        // repeated posts under the same ID from alerting again on each refresh.
        notification = new androidx.core.app.NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_music_note)
                .setContentTitle(lesson.getName())
                .setContentText("\u0627\u0644\u063a\u0644\u064a\u0638")
                .setLargeIcon(picture)
                .addAction(prevPic, "Previous", previousPending)
                .addAction(playerState, "Play", playPending)
                .addAction(nextPic, "Next", nextPending)
                .setStyle(new NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0, 1, 2)
                        .setMediaSession(mediaSessionCompat.getSessionToken()))
                .setOnlyAlertOnce(true)
                .setShowWhen(false)
                .setPriority(androidx.core.app.NotificationCompat.PRIORITY_LOW)
                .setOngoing(true)
                .build();

        notificationManagerCompat.notify(NOTIFICATION_ID, notification);
    }
}
