/*
 * Gives the app one shared access point to the calendar database and turns query results into
 * model objects. It wraps the SqlLiteDbHelper singleton and its writable connection. Most queries
 * filter by the city id stored in RamzanPreference under LOCATION, so their results follow that
 * preference. Each read method runs its SQL through the helper's fetchRecord and closes the cursor
 * in a finally block. It logs any exception and returns null, never an empty list, when there are
 * no rows or the query fails. getConfigValues goes the other way and copies Configuration rows
 * into preferences.
 */
package info.norsazo.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import info.norsazo.app.model.CalendarModel;
import info.norsazo.app.model.DuaHadeesModel;
import info.norsazo.app.model.NamazTimeModel;
import info.norsazo.app.model.SeharIftarDuaModel;
import info.norsazo.app.model.StartTimeModel;
import info.norsazo.app.model.TodayRowModel;
import info.norsazo.app.model.VersionTable;
import info.norsazo.app.other.RamzanPreference;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DatabaseManager {
    private static final String TAG = DatabaseManager.class.getSimpleName();

    /**
     * Created lazily by getInstance, with no synchronization around the null check.
     */
    private static DatabaseManager mDatabaseManager;
    /**
     * Static, so it is shared by every instance and reassigned by each constructor call.
     */
    private static SqlLiteDbHelper mDbHelper;
    private static SQLiteDatabase mSQLiteDatabase;
    private Context mContext;
    private RamzanPreference mPreference;
    private Calendar mCalendar;

    /**
     * The null check only affects mContext. The helper's getInstance still receives the original
     * argument, and the preference object is built from mContext.
     */
    public DatabaseManager(Context context) {
        mCalendar = Calendar.getInstance();
        mContext = context;
        if (context != null)
            mContext = context.getApplicationContext();

        // The helper's first creation in the process copies the asset database into place and
        // opens it, before getWritableDatabase is called here.
        mDbHelper = SqlLiteDbHelper.getInstance(context);
        mSQLiteDatabase = mDbHelper.getWritableDatabase();
        mPreference = new RamzanPreference(mContext);
    }

    /**
     * Returns the first instance built. The context passed in later calls is ignored.
     */
    public static DatabaseManager getInstance(Context context) {
        if (mDatabaseManager == null) {
            mDatabaseManager = new DatabaseManager(context);
        }
        return mDatabaseManager;
    }

    /**
     * Each begin must be paired with commitTransaction or rollBackTransaction on this same
     * connection. Inserts and executeQuery calls made in between join that transaction.
     */
    public void beginDBTransaction() {
        mSQLiteDatabase.beginTransaction();
    }

    /**
     * Marks the transaction successful before ending it, so its changes are kept.
     */
    public void commitTransaction() {
        mSQLiteDatabase.setTransactionSuccessful();
        mSQLiteDatabase.endTransaction();
    }

    /**
     * Ends the transaction without marking success, so every change made since beginDBTransaction
     * is discarded.
     */
    public void rollBackTransaction() {
        mSQLiteDatabase.endTransaction();
    }

    public long insertToDatabase(ContentValues values, String tableName) throws SQLException {
        // insertOrThrow returns the new row id and raises on a constraint failure instead of
        // returning -1.
        return mSQLiteDatabase.insertOrThrow(tableName, null,
                values);
    }

    public void executeQuery(String query) throws SQLException {
        // Runs one statement that returns no rows, using the SQL text exactly as given.
        mSQLiteDatabase.execSQL(query);
    }

    // using rawQuery to fetch.
    public Cursor fetchUsingRawQuery(String rawQuery, String[] args) {
        // args bind to the ? placeholders in order. The caller owns the returned cursor and must
        // close it.
        return mSQLiteDatabase.rawQuery(rawQuery, args);
    }

    public Cursor fetchUsingQuery(String table, String[] columns, String selection,
                                  String[] selectionArgs, String groupBy, String having,
                                  String orderBy) {
        // Thin pass-through to SQLiteDatabase.query. The caller must close the returned cursor.
        return mSQLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having,
                orderBy);
    }

    public List<StartTimeModel> getStartTime() {
        List<StartTimeModel> startTimeModels = null;
        Cursor mCursor = null;
        try {
            // Each RamadanCalendar row of the current city yields two entries, sehri first and
            // then iftar. So 30 rows give a 60-item list whose flag alternates between true and
            // false.
            String query = "select SehriTimestamp, IftarTimestamp from RamadanCalendar where CityId = "
                    + mPreference.getInt(RamzanPreference.LOCATION);
            mCursor = mDbHelper.fetchRecord(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                startTimeModels = new ArrayList<StartTimeModel>();
                try {
                    while (mCursor.moveToNext()) {
                        StartTimeModel model = new StartTimeModel();
                        model.setTime(mCursor.getLong(0));
                        model.setSehriTime(true);
                        startTimeModels.add(model);

                        model = new StartTimeModel();
                        model.setTime(mCursor.getLong(1));
                        model.setSehriTime(false);
                        startTimeModels.add(model);
                    }
                } finally {
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null, not an empty list, when the city has no rows or the query failed.
        return startTimeModels;
    }

    public TodayRowModel getTodayRow(String columnName, long columnValue) {
        TodayRowModel todayRowModel = null;
        Cursor mCursor = null;
        try {
            // columnName goes into the SQL text as is and columnValue as a number. The inner join
            // drops any calendar row that has no DuaHadees row with the same Date.
            String query = "select RC.RamadanDay, RC.Date , RC.Day, RC.SehriTimestamp,RC.IftarTimestamp,DH.DuaUrdu,DH.DuaHindi,\n"
                    + "DH.DuaEnglish,DH.HadeesUrdu,DH.HadeesHindi,DH.HadeesEnglish\n"
                    + "from RamadanCalendar RC Inner Join DuaHadees DH On RC.Date = DH.Date\n"
                    + "where " + columnName + " = " + columnValue + " AND CityId = "
                    + mPreference.getInt(RamzanPreference.LOCATION);
            mCursor = mDbHelper.fetchRecord(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                todayRowModel = new TodayRowModel();
                try {
                    // Every field is overwritten on each pass, so when several rows match, the
                    // last one returned wins.
                    while (mCursor.moveToNext()) {
                        todayRowModel.setRamadanDay(mCursor.getInt(0));
                        todayRowModel.setDate(mCursor.getString(1));
                        todayRowModel.setDay(mCursor.getString(2));
                        todayRowModel.setSehriTimestamp(mCursor.getLong(3));
                        todayRowModel.setIftarTimestamp(mCursor.getLong(4));

                        todayRowModel.setDuaUrdu(mCursor.getString(5));
                        todayRowModel.setDuaHindi(mCursor.getString(6));
                        todayRowModel.setDuaEnglish(mCursor.getString(7));

                        todayRowModel.setHadeesUrdu(mCursor.getString(8));
                        todayRowModel.setHadeesHindi(mCursor.getString(9));
                        todayRowModel.setHadeesEnglish(mCursor.getString(10));
                    }
                } finally {
                    mCursor.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayRowModel;
    }

    public SeharIftarDuaModel getSehriIftarTaswihDua() {
        // Columns are read by position from select *. Column 0 is skipped, and columns 1 to 9 hold
        // the sehri, iftar and tarawih texts in three languages each, so the Dua table's column
        // order must stay as it is.
        String query = "select * from Dua";
        SeharIftarDuaModel seharIftarDuaModel = null;
        Cursor mCursor = null;
        try {
            mCursor = mDbHelper.fetchRecord(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                seharIftarDuaModel = new SeharIftarDuaModel();
                try {
                    // Only one object is filled, so with several rows the last row's values
                    // remain.
                    while (mCursor.moveToNext()) {
                        seharIftarDuaModel.setSehriDuaArabic(mCursor.getString(1));
                        seharIftarDuaModel.setSehriDuaHindi(mCursor.getString(2));
                        seharIftarDuaModel.setSehriDuaEnglish(mCursor.getString(3));

                        seharIftarDuaModel.setIftarDuaArabic(mCursor.getString(4));
                        seharIftarDuaModel.setIftarDuaHindi(mCursor.getString(5));
                        seharIftarDuaModel.setIftarDuaEnglish(mCursor.getString(6));

                        seharIftarDuaModel.setTaswihTarawihArabic(mCursor.getString(7));
                        seharIftarDuaModel.setTaswihTarawihHindi(mCursor.getString(8));
                        seharIftarDuaModel.setTaswihTarawihEnglish(mCursor.getString(9));
                    }
                } finally {
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return seharIftarDuaModel;
    }

    public NamazTimeModel getNamazTime(String date) {
        NamazTimeModel namazTimeModel = null;
        Cursor mCursor = null;
        try {
            // The date is bound as a parameter while the city id is concatenated. Columns 0 and 1
            // are not read, and columns 2 to 6 hold the five prayer times as longs.
            String query = "select * from NamazTime where Date = ? AND CityId = "
                    + mPreference.getInt(RamzanPreference.LOCATION);
            mCursor = mDbHelper.fetchRecord(query, new String[]{date});
            if (mCursor != null && mCursor.getCount() > 0) {
                namazTimeModel = new NamazTimeModel();
                try {
                    // If the date appears twice for the city, the last matching row wins.
                    while (mCursor.moveToNext()) {
                        namazTimeModel.setFajar(mCursor.getLong(2));
                        namazTimeModel.setZohar(mCursor.getLong(3));
                        namazTimeModel.setAsar(mCursor.getLong(4));
                        namazTimeModel.setMagrib(mCursor.getLong(5));
                        namazTimeModel.setIsha(mCursor.getLong(6));
                    }
                } finally {
                    mCursor.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return namazTimeModel;
    }

    public List<CalendarModel> getCalendar() {
        List<CalendarModel> calendarModels = null;
        Cursor mCursor = null;
        try {
            // There is no ORDER BY, so the list follows whatever order SQLite returns the rows in.
            String query = "select RamadanDay, Date, Day, SehriTimestamp, IftarTimestamp from RamadanCalendar where CityId = "
                    + mPreference.getInt(RamzanPreference.LOCATION);
            mCursor = mDbHelper.fetchRecord(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                calendarModels = new ArrayList<CalendarModel>();
                try {
                    while (mCursor.moveToNext()) {
                        CalendarModel calendarModel = new CalendarModel();
                        // RamadanDay is read as a string here but as an int in getTodayRow.
                        calendarModel.setRamazanDay(mCursor.getString(0));
                        calendarModel.setDate(mCursor.getString(1));
                        calendarModel.setDay(mCursor.getString(2));
                        calendarModel.setSeharTime(mCursor.getLong(3));
                        calendarModel.setIftarTime(mCursor.getLong(4));

                        calendarModels.add(calendarModel);
                    }
                } finally {
                    mCursor.close();
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return calendarModels;
    }

    public List<DuaHadeesModel> getDuaHadees() {
        // Unlike the calendar queries, this has no CityId filter and returns every DuaHadees row.
        String query = "select * from DuaHadees";
        List<DuaHadeesModel> duaHadeesModels = null;
        Cursor mCursor = null;
        try {
            mCursor = mDbHelper.fetchRecord(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                duaHadeesModels = new ArrayList<DuaHadeesModel>();
                try {
                    while (mCursor.moveToNext()) {
                        DuaHadeesModel model = new DuaHadeesModel();
                        model.setId(mCursor.getInt(0));
                        model.setDuaUrdu(mCursor.getString(1));
                        model.setDuaHindi(mCursor.getString(2));
                        model.setDuaEnglish(mCursor.getString(3));

                        model.setHadeesUrdu(mCursor.getString(4));
                        model.setHadeesHindi(mCursor.getString(5));
                        model.setHadeesEnglish(mCursor.getString(6));

                        model.setDate(mCursor.getString(7));

                        duaHadeesModels.add(model);
                    }
                } finally {
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return duaHadeesModels;
    }

    /**
     * The version that the store offers, as the database shipped it; null when the table is empty.
     */
    public VersionTable getVersionTable() {
        // With several rows, the loop leaves the last CurrentVersion read.
        String query = "select CurrentVersion from VersionTable";
        VersionTable versionTable = null;
        Cursor mCursor = null;
        try {
            mCursor = mDbHelper.fetchRecord(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                versionTable = new VersionTable();
                try {
                    while (mCursor.moveToNext()) {
                        versionTable.setCurrentVersion(mCursor.getString(0));
                    }
                } finally {
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionTable;
    }

    public void getConfigValues() {
        // Each Configuration row writes three preference strings, keyed by its column 0 plus a
        // suffix. For key K, columns 2, 3 and 4 go to K_1, K_2 and K_3, and column 1 is not read.
        // Results are only visible through RamzanPreference.
        String query = "select * from Configuration";
        Cursor mCursor = null;
        try {
            mCursor = mDbHelper.fetchRecord(query, null);
            if (mCursor != null && mCursor.getCount() > 0) {
                try {
                    while (mCursor.moveToNext()) {
                        // A later row with the same key overwrites the earlier values.
                        mPreference.setString(mCursor.getString(0) + "_1", mCursor.getString(2));
                        mPreference.setString(mCursor.getString(0) + "_2", mCursor.getString(3));
                        mPreference.setString(mCursor.getString(0) + "_3", mCursor.getString(4));
                    }
                } finally {
                    mCursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
