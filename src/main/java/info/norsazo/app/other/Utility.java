/*
 * Static helpers shared across the app. It formats epoch seconds as dates and times and posts or
 * clears a notification that opens MainActivity. It also builds action bar titles from the city
 * stored in RamzanPreference, checks connectivity and opens the app's store listing. Several
 * helpers store what they fetch in static fields such as notificationManager and mPreference,
 * which later calls reuse or overwrite. The header methods cast their Context to MainActivity, so
 * they must be called with that activity.
 */
package info.norsazo.app.other;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import info.norsazo.app.R;
import info.norsazo.app.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Utility {

    /**
     * Overwritten on each isNetworkAvailable call; kept only as the result of the latest check.
     */
    private static ConnectivityManager mConnectivityManager;
    private static NetworkInfo mWifiInfo;
    private static NetworkInfo mMobileInfo;

    public static Typeface mUrduTypeface;
    public static final long LocalTimeVariable = 0*3600000;
    /**
     * The argument is in seconds and is multiplied by 1000 before use. The output is formatted in
     * the device's default time zone and locale. For example, 86400 in a UTC zone gives
     * 02-Jan-1970.
     */
    public static String convertMilliToDate(long seconds){
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(seconds * 1000);
        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MMM-yyyy");
        return dateFormat.format(date);
    }
    /**
     * Also takes seconds. The output is a 12-hour clock with an AM/PM marker: 46800 (13 hours) in
     * a UTC zone gives 01:00 PM.
     */
    public static String convertMilliToTime(long seconds){
        Date date = new Date(seconds * 1000);
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
        return sdf.format(date);
    }
    /**
     * Replaced with a new instance by every header method, so it always holds the latest one.
     */
    static RamzanPreference mPreference;

    /**
     * Set only by sendNotification; until then clearAllNotification does nothing.
     */
    static NotificationManager notificationManager;


    public static void sendNotification(Context context, String title, String message) {
        // prepare intent which is triggered if the
        // notification is selected

        Intent openMainActivity = new Intent(context, MainActivity.class);
        // CLEAR_TOP brings back an existing MainActivity instead of stacking a new one on top of
        // the activities above it.
        openMainActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_ONE_SHOT lets this PendingIntent be sent only once.
        PendingIntent intent = PendingIntent.getActivity(context, 0, openMainActivity, PendingIntent.FLAG_ONE_SHOT);

        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // build notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(soundUri)
                .setContentIntent(intent);

        // Stored in the static field so that the clearAllNotification call below and later ones
        // can reach it.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        //clearing all past notifications
        clearAllNotification();
        // Posted after cancelAll, so at most this one notification from the app remains. Id 0 is
        // shared with AlarmReceiver.
        notificationManager.notify(0, builder.build());
    }
    /**
     * Cancels every notification this app has posted, not only id 0.
     */
    public static void clearAllNotification(){
        if(notificationManager!=null){
            notificationManager.cancelAll();
        }
    }

    /**
     * Builds a title of the current date in dd-MMM-yyyy form, then " in ", then the city for the
     * stored LOCATION. Any value other than INDORE or BHOPAL, including the default 0, gives
     * Ujjain.
     */
    public static void setHomeFragmentHeader(Context context){

        long millis = System.currentTimeMillis();
        // Converted to seconds because convertMilliToDate multiplies its argument by 1000.
        long seconds = millis / 1000;

        String mCity;
        mPreference = new RamzanPreference(context);
        if (mPreference.getInt(RamzanPreference.LOCATION) == RamzanConstant.INDORE) {
            mCity = convertMilliToDate(seconds) + " in " + context.getString(R.string.city_indore);
        } else if (mPreference.getInt(RamzanPreference.LOCATION) == RamzanConstant.BHOPAL){
            mCity = convertMilliToDate(seconds) + " in " + context.getString(R.string.city_bhopal);
        } else {
            mCity = convertMilliToDate(seconds) + " in " + context.getString(R.string.city_ujjain);
        }

        ((MainActivity) context).setActionBarTitle(mCity);

    }

    /**
     * Same city selection as the home header, with the calendar label followed by " for " and the
     * city name instead of a date.
     */
    public static void setCalendarHeader(Context context){

        String mCity;
        mPreference = new RamzanPreference(context);
        if (mPreference.getInt(RamzanPreference.LOCATION) == RamzanConstant.INDORE) {
            mCity = context.getString(R.string.nav_calendar) + " for " + context.getString(R.string.city_indore);
        } else if (mPreference.getInt(RamzanPreference.LOCATION) == RamzanConstant.BHOPAL){
            mCity = context.getString(R.string.nav_calendar) + " for " + context.getString(R.string.city_bhopal);
        } else {
            mCity = context.getString(R.string.nav_calendar) + " for " + context.getString(R.string.city_ujjain);
        }

        ((MainActivity) context).setActionBarTitle(mCity);

    }

    /**
     * Same city selection again, prefixed with the namaz label.
     */
    public static void setNamazTimeHeader(Context context){

        String mCity;
        mPreference = new RamzanPreference(context);
        if (mPreference.getInt(RamzanPreference.LOCATION) == RamzanConstant.INDORE) {
            mCity = context.getString(R.string.nav_namaz) + " for " + context.getString(R.string.city_indore);
        } else if (mPreference.getInt(RamzanPreference.LOCATION) == RamzanConstant.BHOPAL){
            mCity = context.getString(R.string.nav_namaz) + " for " + context.getString(R.string.city_bhopal);
        } else {
            mCity = context.getString(R.string.nav_namaz) + " for " + context.getString(R.string.city_ujjain);
        }

        ((MainActivity) context).setActionBarTitle(mCity);

    }

    /**
     * Returns true if either the Wi-Fi or the mobile network reports connected. Any exception,
     * such as a null NetworkInfo on a device without one of the radios, is printed and turns into
     * false.
     */
    public static boolean isNetworkAvailable(Context context) {

        try {
            mConnectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            mWifiInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            mMobileInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // With short-circuit evaluation, a connected Wi-Fi network means the mobile info is
            // never read.
            return mWifiInfo.isConnected() || mMobileInfo.isConnected();
        } catch (Exception e) {
             /* raised by ConnectivityManager and NetworkInfo when cannot access
                 network state */
            System.out.println("CheckConnectivity Exception: " + e.getMessage());
        }

        return false;
    }

    /**
     * Opens the store entry for this app's package. It tries the market: scheme first, and if no
     * activity handles it, falls back to the web store page. Anything else thrown is printed and
     * ignored, so the call never throws.
     */
    public static void showAppInPlayStore(final Activity context) {
        try {
            final String appPackageName = context.getPackageName();
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (ActivityNotFoundException anfe) {
                // Reached only when no app can handle the market: intent.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
