package com.wellelin.al8aleez.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the player notification's previous, play and next actions and hands each on to the
 * open LessonsActivity as a "TRACKS_TRACKS" broadcast carrying the action under "actionName".
 */
public class NotificationActionServices extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.sendBroadcast(new Intent("TRACKS_TRACKS").putExtra("actionName", intent.getAction()));
    }
}
