/*
 * Receives push messages, reads title, message and an image URL from the data payload, downloads
 * the image and shows it as a big-picture notification. The text travels through the static fields
 * of Commn: getImage writes them before either show method reads them, so that order matters. On
 * API 26 and up the notification goes through NotifiHelper's channel; below that it is built
 * directly with NotificationCompat.
 */
package com.wellelin.al8aleez.notification;

import static android.content.ContentValues.TAG;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.wellelin.al8aleez.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private void showNotificationWithImageApiHigher26(Bitmap largeIcon) {

        NotifiHelper helper = new NotifiHelper(getBaseContext());
        Notification.Builder builder = helper.getChannel(Commn.title, Commn.message , largeIcon);
        // ID 0 is shared by both paths, so a new push replaces the previous one.
        helper.getManager().notify(0, builder.build());
    }

    private void showNotificationWithImage(Bitmap largeIcon) {

        NotificationCompat.BigPictureStyle style=new NotificationCompat.BigPictureStyle();
        style.setSummaryText( Commn.message);
        style.bigPicture(largeIcon);

        Uri sound= RingtoneManager.getDefaultUri
                (RingtoneManager.TYPE_NOTIFICATION);

        // This path runs only below API 26, where channels don't exist, so the builder takes no
        // channel ID.
        NotificationCompat.Builder builder=new NotificationCompat.Builder
                (getApplicationContext())
                .setSmallIcon(R.drawable.ic_shuffle)
                .setContentTitle(Commn.title)
                .setAutoCancel(true)
                .setSound(sound)
                .setStyle(style);

        NotificationManager manager= (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        manager.notify(0, builder.build());
    }

    @SuppressLint("LongLogTag")
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData()!=null) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
            getImage(remoteMessage);
        }

        // The notification payload is only logged; nothing is shown for it here.
        if (remoteMessage.getNotification()!=null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void getImage(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A missing key gives null, which is passed on to the builders as the title or text.
        Commn.title = data.get("title");
        Commn.message = data.get("message");

        // FCM calls onMessageReceived off the main thread, so the picture is fetched here directly.
        try {
            // A failed download or read ends in the catch, and no notification is shown for that
            // message.
            InputStream in = new URL(data.get("image")).openStream();
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                showNotificationWithImageApiHigher26(bitmap);
            } else {
                showNotificationWithImage(bitmap);
            }
        } catch (IOException e) {
            Log.e(TAG, "Could not download the message's image", e);
        }
    }
}
