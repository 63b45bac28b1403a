package info.norsazo.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import info.norsazo.app.activity.MainActivity;
import info.norsazo.app.database.DatabaseManager;
import info.norsazo.app.database.SqlLiteDbHelper;
import info.norsazo.app.other.Utility;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Steps that the Robolectric tests share. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Robolectric keeps static fields from test to test: the database singletons are dropped, so
     * that getInstance copies the asset again for this test's application, as a first start does.
     */
    public static DatabaseManager freshDatabase() throws Exception {
        clearStatic(DatabaseManager.class, "mDatabaseManager");
        clearStatic(SqlLiteDbHelper.class, "sInstance");
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private static void clearStatic(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }

    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    /** Picks the drawer's row at position, as a user's tap does, and returns the shown screen. */
    public static Fragment open(MainActivity activity, int position) {
        ListView drawer = activity.findViewById(R.id.left_drawer);
        drawer.performItemClick(null, position, position);
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until a background task's result has arrived, for 10 s at most. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }

    /**
     * Gives the city a one-day timetable dated today, sehri and iftar the given seconds from now,
     * with a dua and hadees (Id 31, after the shipped 30) and prayer times an hour apart from the
     * sehri time. Returns the date.
     */
    public static String setDay(DatabaseManager db, int city, long sehriIn, long iftarIn) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String date = Utility.convertMilliToDate(now);
        SQLiteDatabase database = SqlLiteDbHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase();
        database.delete("RamadanCalendar", "CityId = ?", new String[]{String.valueOf(city)});
        database.delete("DuaHadees", "Date = ?", new String[]{date});
        ContentValues day = new ContentValues();
        day.put("RamadanDay", 7);
        day.put("Date", date);
        day.put("Day", "Thursday");
        day.put("SehriTimestamp", now + sehriIn);
        day.put("IftarTimestamp", now + iftarIn);
        day.put("CityId", city);
        db.insertToDatabase(day, "RamadanCalendar");
        ContentValues text = new ContentValues();
        text.put("Id", 31);
        text.put("Date", date);
        for (String language : new String[]{"Hindi", "English", "Urdu"}) {
            text.put("Dua" + language, "dua " + language);
            text.put("Hadees" + language, "hadees " + language);
        }
        db.insertToDatabase(text, "DuaHadees");
        ContentValues namaz = new ContentValues();
        namaz.put("Date", date);
        namaz.put("CityId", city);
        String[] prayers = {"Fajar", "Zohar", "Asar", "Magrib", "Isha"};
        for (int i = 0; i < prayers.length; i++) {
            namaz.put(prayers[i], now + sehriIn + i * 3600);
        }
        db.insertToDatabase(namaz, "NamazTime");
        return date;
    }
}
