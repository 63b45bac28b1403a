/*
 * Thin wrapper over the app's default SharedPreferences that stores and reads strings, ints and
 * booleans by key. Each setter writes synchronously with commit. Each getter falls back to a fixed
 * default: an empty string, 0 or false. The public constants name the keys used elsewhere, such as
 * LOCATION, which Utility reads to pick a city name.
 */
package info.norsazo.app.other;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Preferences class
 */
public class RamzanPreference {

    private Context mContext;
    private SharedPreferences mSharedPreferences;
    public static final String LOCATION = "location";
    public static final String SKIP_MESSAGE = "skipMessage";
    public static final String PLAYSTORE_VERSION_CHANGED ="playstore_version";
    public static final  String TODAY_DATE = "today_date";


    public RamzanPreference(Context context) {
        this.mContext = context;
        // Default preferences are shared app-wide, so every RamzanPreference instance reads and
        // writes the same store.
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
    }

    public void setString(String key, String value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString(key, value);
        // commit writes to disk before returning; apply would return first and write in the
        // background.
        editor.commit();
    }

    public String getString(String key) {
        // A missing key yields "", not null.
        return mSharedPreferences.getString(key, "");
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public int getInt(String key) {
        // A missing key yields 0. For LOCATION, 0 matches neither INDORE nor BHOPAL, so Utility's
        // header methods fall through to the Ujjain title.
        return mSharedPreferences.getInt(key, 0);
    }

    public void setBoolean(String key, boolean type) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(key, type);
        editor.commit();
    }

    public boolean getBoolean(String key) {
        // A missing key yields false.
        return mSharedPreferences.getBoolean(key, false);
    }
}
