/*
 * Checks the database layer on a freshly copied asset. It covers the chosen city's thirty days in
 * Ramadan-day order, and times above the signed 32-bit range reading back unchanged. It checks the
 * helper's insert, update, fetch, delete and clear results, including their false or null outcomes
 * on bad input. It also checks the manager's transactions and its two query helpers. freshDatabase
 * in setUp gives each test the shipped rows again.
 */
package info.norsazo.app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import info.norsazo.app.TestSupport;
import info.norsazo.app.model.CalendarModel;
import info.norsazo.app.model.TodayRowModel;
import info.norsazo.app.other.RamzanConstant;
import info.norsazo.app.other.RamzanPreference;
import info.norsazo.app.other.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    private DatabaseManager mDatabaseManager;
    private SqlLiteDbHelper mHelper;

    @Before
    public void setUp() throws Exception {
        mDatabaseManager = TestSupport.freshDatabase();
        // The helper is fetched after freshDatabase cleared its singleton, so it works on this
        // test's copy.
        mHelper = SqlLiteDbHelper.getInstance(RuntimeEnvironment.getApplication());
    }

    @Test
    public void copiedAssetGivesTheChosenCitysThirtyDaysInOrder() {
        // getCalendar takes no city argument, so the city is set through the LOCATION preference
        // first.
        new RamzanPreference(RuntimeEnvironment.getApplication()).setInt(RamzanPreference.LOCATION, RamzanConstant.BHOPAL);
        List<CalendarModel> days = mDatabaseManager.getCalendar();

        assertEquals(30, days.size());
        // Rows come back ordered by Ramadan day, 1 through 30.
        for (int i = 0; i < 30; i++) {
            assertEquals(String.valueOf(i + 1), days.get(i).getRamazanDay());
        }
        // The first and last rows fix the asset's date range for this city.
        assertEquals("09-Feb-2027", days.get(0).getDate());
        assertEquals("Tuesday", days.get(0).getDay());
        assertEquals("05:48 AM", Utility.convertMilliToTime(days.get(0).getSeharTime()));
        assertEquals("06:21 PM", Utility.convertMilliToTime(days.get(0).getIftarTime()));
        assertEquals("10-Mar-2027", days.get(29).getDate());
    }

    @Test
    public void timesPastIntegerMaxValueKeepTheirValue() throws Exception {
        // The Ramadan that begins in September 2038 has times past 2^31 seconds.
        new RamzanPreference(RuntimeEnvironment.getApplication()).setInt(RamzanPreference.LOCATION, 9);
        // The values are SQL integer literals, which SQLite stores in up to 8 bytes. Any read
        // through a 32-bit int would fail the asserts below.
        mDatabaseManager.executeQuery("INSERT INTO RamadanCalendar VALUES (1, '25-Sep-2038', 'Saturday', 2168982900, 2169031800, 9)");
        mDatabaseManager.executeQuery("INSERT INTO DuaHadees (Id, Date) VALUES (99, '25-Sep-2038')");

        CalendarModel day = mDatabaseManager.getCalendar().get(0);
        assertEquals(2168982900L, day.getSeharTime());
        assertEquals(2169031800L, day.getIftarTime());
        // The row is looked up by the named column equal to the given value, here the sehri time
        // itself.
        TodayRowModel today = mDatabaseManager.getTodayRow("SehriTimestamp", 2168982900L);
        assertEquals(2168982900L, today.getSehriTimestamp());
        assertEquals(2169031800L, today.getIftarTimestamp());
        // Values follow the column order Date, CityId, then Fajar through Isha, as setDay names
        // them. Fajar is the first time and Isha the last.
        mDatabaseManager.executeQuery("INSERT INTO NamazTime VALUES ('25-Sep-2038', 9, 2168983800, 2169006600, 2169019800, 2169031900, 2169036600)");
        assertEquals(2168983800L, mDatabaseManager.getNamazTime("25-Sep-2038").getFajar());
        assertEquals(2169036600L, mDatabaseManager.getNamazTime("25-Sep-2038").getIsha());
    }

    @Test
    public void helperInsertsFetchesUpdatesDeletesAndClears() {
        ContentValues values = new ContentValues();
        values.put("CurrentVersion", "2.0");
        // The asset ships one VersionTable row, so this insert makes two. A null ContentValues
        // gives false and adds nothing.
        assertTrue(mHelper.insertRecord("VersionTable", values));
        assertFalse(mHelper.insertRecord("VersionTable", null));
        assertEquals(2, mHelper.sizeOfTable("VersionTable"));
        // An unknown table gives a size of 0 rather than an exception.
        assertEquals(0, mHelper.sizeOfTable("NoSuchTable"));

        values.put("CurrentVersion", "3.0");
        // updateRecord is true only when a row changed; a where clause that matches nothing gives
        // false.
        assertTrue(mHelper.updateRecord("VersionTable", values, "CurrentVersion = ?", new String[]{"2.0"}));
        assertFalse("no row matched", mHelper.updateRecord("VersionTable", values, "CurrentVersion = ?", new String[]{"9.9"}));
        Cursor cursor = mHelper.fetchRecord("select CurrentVersion from VersionTable order by CurrentVersion", null);
        // Text ordering puts "3.0" after the shipped "1.0", so the last row is the updated one.
        cursor.moveToLast();
        assertEquals("3.0", cursor.getString(0));
        cursor.close();
        // An empty query string gives null instead of a cursor.
        assertNull(mHelper.fetchRecord("", null));

        // A statement that fails, or a null array, makes deleteRecord return false.
        assertTrue(mHelper.deleteRecord(new String[]{"DELETE FROM VersionTable WHERE CurrentVersion = '3.0'"}));
        assertEquals(1, mHelper.sizeOfTable("VersionTable"));
        assertFalse(mHelper.deleteRecord(new String[]{"DELETE FROM NoSuchTable"}));
        assertFalse(mHelper.deleteRecord(null));

        assertTrue(mHelper.clearDatabase());
        // RamadanCalendar is the first table of the asset.
        for (String table : new String[]{"RamadanCalendar", "NamazTime", "DuaHadees", "Dua", "Configuration", "VersionTable"}) {
            // The table name is the assert's message, so a failure names the table that still has
            // rows.
            assertEquals(table, 0, mHelper.sizeOfTable(table));
        }
    }

    @Test
    public void managerRunsTransactionsAndQueries() throws Exception {
        ContentValues values = new ContentValues();
        values.put("CurrentVersion", "2.0");
        mDatabaseManager.beginDBTransaction();
        mDatabaseManager.insertToDatabase(values, "VersionTable");
        mDatabaseManager.rollBackTransaction();
        // The insert made inside the rolled-back transaction is gone, leaving the one shipped row.
        assertEquals(1, mHelper.sizeOfTable("VersionTable"));

        mDatabaseManager.beginDBTransaction();
        // A positive result marks a successful insert.
        assertTrue(mDatabaseManager.insertToDatabase(values, "VersionTable") > 0);
        // Running in the same transaction, this renames the shipped "1.0" row. The commit keeps
        // both changes, giving rows "1.5" and "2.0".
        mDatabaseManager.executeQuery("UPDATE VersionTable SET CurrentVersion = '1.5' WHERE CurrentVersion = '1.0'");
        mDatabaseManager.commitTransaction();

        Cursor raw = mDatabaseManager.fetchUsingRawQuery("select count(*) from VersionTable where CurrentVersion = ?", new String[]{"1.5"});
        raw.moveToFirst();
        assertEquals(1, raw.getInt(0));
        raw.close();
        // Sorted by CurrentVersion, "1.5" comes before "2.0".
        Cursor built = mDatabaseManager.fetchUsingQuery("VersionTable", new String[]{"CurrentVersion"}, null, null, null, null, "CurrentVersion");
        assertEquals(2, built.getCount());
        built.moveToFirst();
        assertEquals("1.5", built.getString(0));
        built.close();
    }
}
