/*
 * Checks the app's notifications under Robolectric. It covers NotificationService's countdown
 * alerts for sehri and then iftar, the notification posted by AlarmReceiver,
 * Utility.sendNotification replacing earlier notifications, and ForegroundCheckTask's check of the
 * top task's package. Each test reads the result back through the shadow NotificationManager,
 * expecting exactly one notification, and advances time only on the main looper.
 */
package info.norsazo.app.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import info.norsazo.app.TestSupport;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.other.AlarmReceiver;
import info.norsazo.app.other.ForegroundCheckTask;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private Application mApplication;
    private NotificationManager mNotificationManager;

    @Before
    public void setUp() {
        mApplication = RuntimeEnvironment.getApplication();
        mNotificationManager = (NotificationManager) mApplication.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** The one notification shown, as "title: text". */
    private String shown() {
        List<Notification> notifications = shadowOf(mNotificationManager).getAllNotifications();
        // Fails if alerts pile up. Each later alert is expected to replace the previous one, not
        // add to it.
        assertEquals(1, notifications.size());
        return notifications.get(0).extras.getString(Notification.EXTRA_TITLE) + ": "
                + notifications.get(0).extras.getString(Notification.EXTRA_TEXT);
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void serviceCountsDownNotifiesAndChainsToTheNextTime() throws Exception {
        DatabaseManager databaseManager = TestSupport.freshDatabase();
        // The service reads the city from preferences, so it must be the same city setDay seeds.
        new RamzanPreference(mApplication).setInt(RamzanPreference.LOCATION, RamzanConstant.BHOPAL);
        TestSupport.setDay(databaseManager, RamzanConstant.BHOPAL, 302, 400);
        // The device's notification sound, which RingtoneManager finds through the media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(mApplication, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only onCreate is run. The alerts below depend on creation alone starting the countdown.
        Robolectric.buildService(NotificationService.class).create();

        idleFor(2);
        // 302 s minus the 2 s idled leaves 300 s, shown as 5 minutes. 60 s later it is 4. After
        // 180 s more, 60 s remain, which is 1 minute.
        assertEquals("Sehri Time Alert!: 5 minutes remaining in Sehri...", shown());
        idleFor(60);
        assertEquals("Sehri Time Alert!: 4 minutes remaining in Sehri...", shown());
        idleFor(180);
        assertEquals("Sehri Time Alert!: 1 minutes remaining in Sehri...", shown());

        // As in the screens' test, the passed time is moved into the past as the wall clock would.
        databaseManager.executeQuery("UPDATE RamadanCalendar SET SehriTimestamp = SehriTimestamp - 3600");
        idleFor(60);
        assertEquals("Sehri Time Alert!: Sehri time is over...", shown());
        Vibrator vibrator = (Vibrator) mApplication.getSystemService(Context.VIBRATOR_SERVICE);
        // The over alert also vibrates the device, for 1500 ms.
        assertEquals(1500, shadowOf(vibrator).getMilliseconds());

        // The next time, iftar, is about 400 s from the start: its first alert at 5 minutes.
        idleFor(100);
        assertEquals("Iftar Time Alert!: 5 minutes remaining in Iftar..", shown());
    }

    @Test
    public void alarmBroadcastPostsItsNotification() {
        mApplication.sendBroadcast(new Intent(mApplication, AlarmReceiver.class));
        TestSupport.idle();
        assertEquals("Alarm Fired: Events To be PErformed", shown());
    }

    @Test
    public void sendNotificationReplacesEarlierOnes() {
        Utility.sendNotification(mApplication, "First", "one");
        // A notification with id 7 is posted directly to the manager. The next sendNotification
        // must still leave only its own notification.
        mNotificationManager.notify(7, new Notification());
        Utility.sendNotification(mApplication, "Second", "two");
        assertEquals("Second: two", shown());
    }

    @Test
    public void foregroundCheckComparesTheTopTasksPackage() throws Exception {
        ActivityManager activityManager = (ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName("info.norsazo.app", "info.norsazo.app.activity.MainActivity");
        // The shadow reports this list as the running tasks, so the first task's top activity
        // decides the result.
        shadowOf(activityManager).setTasks(Collections.singletonList(task));
        // get() blocks until the AsyncTask finishes. The result is true because the top package
        // matches the app's own.
        assertTrue(new ForegroundCheckTask().execute(mApplication).get());

        task.topActivity = new ComponentName("com.example.other", "com.example.other.Main");
        assertFalse(new ForegroundCheckTask().execute(mApplication).get());
    }
}
