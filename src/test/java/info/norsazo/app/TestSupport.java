package info.norsazo.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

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
        for (Class<?> type : new Class<?>[]{DatabaseManager.class, SqlLiteDbHelper.class}) {
            Field field = type.getDeclaredField(type == DatabaseManager.class ? "mDatabaseManager" : "sInstance");
            field.setAccessible(true);
            field.set(null, null);
        }
        return DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
    }

    public static MainActivity startApp() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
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
     * Gives the city a one-day timetable, sehri and iftar the given seconds from now, with a dua
     * and hadees and the prayer times of that date. Returns the date.
     */
    public static String setDay(DatabaseManager db, int city, long sehriIn, long iftarIn) throws Exception {
        long now = System.currentTimeMillis() / 1000;
        String date = Utility.convertMilliToDate(now + sehriIn);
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
        text.put("Id", 99);
        text.put("Date", date);
        for (String language : new String[]{"Hindi", "English", "Urdu"}) {
            text.put("Dua" + language, "dua " + language);
            text.put("Hadees" + language, "hadees " + language);
        }
        db.insertToDatabase(text, "DuaHadees");
        ContentValues namaz = new ContentValues();
        namaz.put("Date", date);
        namaz.put("CityId", city);
        for (String prayer : new String[]{"Fajar", "Zohar", "Asar", "Magrib", "Isha"}) {
            namaz.put(prayer, now + sehriIn);
        }
        db.insertToDatabase(namaz, "NamazTime");
        return date;
    }
}
