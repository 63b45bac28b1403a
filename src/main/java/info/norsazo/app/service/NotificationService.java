/*
 * Runs as a started service that, on creation, reads stored start times from the database and
 * counts down to the nearest future one with a one-second CountDownTimer. Each tick splits the
 * remaining time into hours, minutes and seconds and posts a reminder at 5, 4, 3, 2 and 1 minutes
 * left. When the countdown finishes, it posts a final notification, plays the default notification
 * sound with a vibration, and calls getTime again to schedule the next entry. Only one countdown
 * is held at a time, and each new notification replaces the earlier ones.
 */
package info.norsazo.app.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import info.norsazo.app.R;
import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.model.StartTimeModel;
import info.norsazo.app.other.Utility;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

public class NotificationService extends Service {

    private static final String TAG = "NotificationService";

    /**
     * Target time, in seconds since the epoch, of the entry currently being counted down to.
     */
    private long mTimeStampFromDB;
    /**
     * countDownTimerPositive holds the single active countdown. Both scheduling methods cancel it
     * before replacing it, and onDestroy cancels it.
     */
    private CountDownTimer countDownTimerPositive, cRemoveNotification;

    /**
     * Set by getTime from the chosen entry's Sehri flag.
     */
    private boolean isSehriTime = false;
    private boolean isNotificationFired = false;

    NotificationManager notificationManager;
    Context context;
    private Timer timer;

    @Override
    public void onCreate() {

        super.onCreate();

        this.context = this;

        // Schedules the first countdown as soon as the service is created.
        getTime();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service only runs when started.
        return null;
    }

    @Override
    public void onDestroy() {

        Log.e("ondestroy service ,", "service on destroy successfully");
        // Cancelling stops further ticks, so no notifications are posted after the service is
        // destroyed.
        if (countDownTimerPositive != null) {
            countDownTimerPositive.cancel();
        }
        super.onDestroy();
    }

    private void getTime() {

        Log.e("handler", "in getTime called..");

        DatabaseManager databaseManager = DatabaseManager.getInstance(context);

        // Converted to seconds because stored times are compared with this value and subtracted
        // from it directly in seconds.
        long currentTimeStampFromCurrentInstalledApp = System.currentTimeMillis() / 1000;

        List<StartTimeModel> list = databaseManager.getStartTime();

        // With a null or empty list, no timer is started and the service stays idle.
        if (list != null && list.size() > 0) {

            // Sorts ascending so the first future entry the loop meets is the nearest one. For
            // example, times 100, 300, 200 with now 150 sort to 100, 200, 300, and 200 is chosen.
            Collections.sort(list, new Comparator<StartTimeModel>() {
                @Override
                public int compare(StartTimeModel o1, StartTimeModel o2) {
                    return Long.valueOf(o1.getTime()).compareTo(o2.getTime());
                }
            });

            for (int i = 0; i < list.size(); i++) {

                // The comparison is strict, so an entry equal to now is skipped. If every entry is
                // in the past, nothing is scheduled.
                if (currentTimeStampFromCurrentInstalledApp < list.get(i).getTime()) {

                    mTimeStampFromDB = list.get(i).getTime();

                    if (list.get(i).isSehriTime()) {

                        isSehriTime = true;
                        // Passes the seconds left. For example, target 200 with now 150 gives a
                        // 50-second countdown.
                        startTimerForSehriNoti(mTimeStampFromDB - currentTimeStampFromCurrentInstalledApp);

                    } else {

                        isSehriTime = false;
                        startTimerForIftarNoti(mTimeStampFromDB - currentTimeStampFromCurrentInstalledApp);

                    }
                    isNotificationFired = false;

                    // Stops at the first match so only the nearest entry is scheduled.
                    break;
                }

            }

        }

    }

    private void startTimerForIftarNoti(long timeToEnd) {

        // Cancelling the old timer first keeps two countdowns from firing alerts at the same time.
        if (countDownTimerPositive != null) {
            countDownTimerPositive.cancel();
        }

        // Converts seconds to milliseconds and ticks once per second.
        countDownTimerPositive = new CountDownTimer(timeToEnd * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                // The three lines split the remaining time into whole units. For example,
                // 3,905,000 ms is 65 minutes total, giving 1 h, 65−60 = 5 min, and 3905−3900 = 5
                // s.
                int remainingH = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                int remainingM = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                int remainingS = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                Log.v(TAG, "startTimerForIftarNoti remainingH " + remainingH + " " + remainingM + " " + remainingS + " " + Utility.convertMilliToDate(System.currentTimeMillis() / 1000));

                // Fires only in the final hour, on minutes 1 to 5, at the tick whose seconds part
                // reads exactly 0.
                if (remainingH == 0 && (remainingM == 5 || remainingM == 4 || remainingM == 3 || remainingM == 2 || remainingM == 1) && remainingS == 0) {

                    sendNotification("Iftar Time Alert!", remainingM + " minutes remaining in Iftar..");

                }

            }

            public void onFinish() {

                sendNotification("Iftar Time Alert!", "This is Iftar time...");
                playSound();

                // By this point the finished entry is no longer strictly in the future, so getTime
                // moves on to the next one.
                getTime();
            }

        };

        countDownTimerPositive.start();

    }

    private void startTimerForSehriNoti(long timeToEnd) {

        if (countDownTimerPositive != null) {
            countDownTimerPositive.cancel();
        }

        // This countdown works the same way as the Iftar one, with different message text.
        countDownTimerPositive = new CountDownTimer(timeToEnd * 1000, 1000) {

            public void onTick(long millisUntilFinished) {

                int remainingH = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished)));
                int remainingM = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished))));
                int remainingS = Integer.parseInt(String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));

                Log.v(TAG, "startTimerForSehriNoti remainingH " + remainingH + " " + remainingM + " " + remainingS + " " + Utility.convertMilliToDate(System.currentTimeMillis() / 1000));

                if (remainingH == 0 && (remainingM == 5 || remainingM == 4 || remainingM == 3 || remainingM == 2 || remainingM == 1) && remainingS == 0) {

                    sendNotification("Sehri Time Alert!", remainingM + " minutes remaining in Sehri...");

                }

            }

            public void onFinish() {

                sendNotification("Sehri Time Alert!", "Sehri time is over...");
                playSound();

                // Chains on to the next stored entry, as the Iftar timer does.
                getTime();

            }

        };

        countDownTimerPositive.start();

    }

    private void playSound() {
        // Any exception from the ringtone or vibrator is caught, so a failure here does not stop
        // the timer callback.
        try {
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
            r.play();

            //Vibrate the mobile phone
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for 1500 milliseconds.
            vibrator.vibrate(1500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendNotification(String title, String text) {

        Log.e("handler", "in sendNotification called.. " + text);

        Intent intent = new Intent(context, MainActivity.class);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // With FLAG_ONE_SHOT, the pending intent can be used only once to open MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(title).setContentText(text).setAutoCancel(true).setSound(defaultSoundUri).setContentIntent(pendingIntent);

        // Saved in the field so that clearAllNotification can use it.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Clears earlier alerts so only the latest one is shown. Posting with id 0 also replaces
        // any earlier notification that has the same id.
        clearAllNotification();

        notificationManager.notify(0, notificationBuilder.build());
    }

    private void clearAllNotification() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

}
