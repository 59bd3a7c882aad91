package com.wellelin.al8aleez.services;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.wellelin.al8aleez.notification.CreateNotificationMP;

/**
 * Started by LessonsActivity; removes the player notification when the app is swiped away from
 * the recent apps.
 */
public class OnClearFormRecentService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(CreateNotificationMP.NOTIFICATION_ID);
        stopSelf();
    }
}
