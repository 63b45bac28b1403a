package info.norsazo.app.other;

import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

/**
 * AsyncTask that reports, off the main thread, whether this app's package owns the top activity of
 * the most recent running task. The Boolean result reaches onPostExecute or get(); the task keeps
 * no fields.
 */
public class ForegroundCheckTask extends AsyncTask<Context, Void, Boolean> {

    @Override
    protected Boolean doInBackground(Context... params) {
        // Only the first Context argument is read, and it is converted to the application context
        // before use.
        final Context context = params[0].getApplicationContext();
        return isAppOnForeground(context);
    }

    private boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The limit of 1 asks for just the most recent task, so only its top activity is examined.
        List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(1);

        // Case-insensitive comparison of package names; true only when the top activity belongs to
        // this app's own package.
        if (runningTasks.get(0).topActivity.getPackageName().equalsIgnoreCase(context.getPackageName()))  {
            return true;
        }
        return false;
    }
}
