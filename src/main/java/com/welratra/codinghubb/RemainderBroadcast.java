/*
 * Posts one local notification when the broadcast arrives, using the "title" and "desc" extras on
 * the "notifyContest" channel with the default notification sound.
 */
package com.welratra.codinghubb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

public class RemainderBroadcast extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String title = intent.getStringExtra("title");
        String desc = intent.getStringExtra("desc");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context,"notifyContest")
                .setSmallIcon(R.drawable.ic_launcher_foreground)
                .setContentTitle(title)
                .setContentText(desc)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManagerCompat notificationManagerCompat  = NotificationManagerCompat.from(context);
        // Fixed id 2, so each new reminder replaces the one already shown instead of stacking
        // beside it.
        notificationManagerCompat.notify(2,builder.build());
    }
}
