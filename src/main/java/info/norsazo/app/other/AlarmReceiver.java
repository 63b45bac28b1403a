/*
 * Broadcast receiver that posts a fixed-text notification when it fires. Tapping the notification
 * opens MainActivity. Each broadcast builds a fresh notification with the default notification
 * sound, a vibration pattern and the current time. It holds no state between broadcasts.
 */
package info.norsazo.app.other;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import info.norsazo.app.R;
import info.norsazo.app.activity.MainActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Captured once so the notification timestamp reflects when the broadcast arrived.
        long when = System.currentTimeMillis();
        NotificationManager mNotificationManager =
                (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);

        // Target of the notification tap; CLEAR_TOP reuses an existing MainActivity by removing
        // activities above it in the task.
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT means any existing matching PendingIntent is
        // reused and its extras are replaced, not stacked.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The device's default notification sound, not an alarm ringtone.
        Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // prepare a notification object
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("Alarm Fired")
                .setContentText("Events To be PErformed").setSound(alarmSound)
                .setAutoCancel(true).setWhen(when).setContentIntent(pendingIntent)
                .setVibrate(new long[] {1000, 1000, 1000, 1000, 1000});
        // Id 0 is also used by Utility.sendNotification, so a notification from either place
        // replaces the other's. The vibrate array built above starts with a delay and then
        // alternates on and off durations of 1000 ms.
        mNotificationManager.notify(0, builder.build());

    }

}
