/*
 * Supplies the app's SQLite database from a file shipped in the assets. getInstance copies that
 * file over the app's database path and opens it read-write, so the schema never comes from
 * onCreate or onUpgrade. The record helpers work through getReadableDatabase and wrap each change
 * in a transaction. That transaction is committed only when the change reports success and is
 * always ended in finally. fetchRecord hands back a raw cursor that the caller must close.
 */
package info.norsazo.app.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SqlLiteDbHelper extends SQLiteOpenHelper {

    private static SqlLiteDbHelper sInstance;
    private static final String KEY_EMAILID = "emailid";
    // Contacts table name
    private static final String TABLE_CONTACT = "contact";
    /**
     * A separate handle opened by openDataBase. close() shuts it together with the helper's own
     * connection.
     */
    private SQLiteDatabase db;
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_MOBILENO = "mobileno";
    /**
     * Static and overwritten on every getInstance call, even when the instance already exists. The
     * copy and open steps therefore use the most recently passed context.
     */
    private static Context ctx;
    private static String DATABASE_NAME = "ramadancalendar.db";

    /**
     * Fixed at 1 with an empty onUpgrade, so no version change triggers a migration.
     */
    private static final int DATABASE_VERSION = 1;

    public SqlLiteDbHelper( Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

    public static synchronized SqlLiteDbHelper getInstance( Context context  ) {
        ctx = context;
        // Use the application context, which will ensure that you
        // don't accidentally leak an Activity's context.
        if (sInstance == null) {
            try {
                // sInstance is assigned before the copy. If the copy throws IOException, the
                // failure is only logged, and later calls return the helper without copying or
                // opening again.
                sInstance = new SqlLiteDbHelper(context.getApplicationContext());
                sInstance.CopyDataBaseFromAsset();
                sInstance.openDataBase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sInstance;
    }
        @Override
        public void onCreate(SQLiteDatabase db) {
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        /**
         * Writes the asset over the helper's own database file in 1024-byte chunks.
         * FileOutputStream truncates an existing file, so anything written to the database since
         * the last copy is lost.
         */
        public void CopyDataBaseFromAsset() throws IOException
        {

            // Open your local db as the input stream
            InputStream myInput = ctx.getAssets().open(DATABASE_NAME);
            Log.e("sample", "Starting copying");
            String outFileName = ctx.getDatabasePath(DATABASE_NAME).getPath();

            File mDbDirectory = new File(outFileName).getParentFile();

            if (!mDbDirectory.exists()){
                // mkdir creates only the immediate parent folder, not any missing folders above
                // it.
                mDbDirectory.mkdir();
            }

            OutputStream myOutput = new FileOutputStream(outFileName);
            //transfer bytes from the inputfile to the outputfile
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at end of stream, which ends the loop. The last chunk may be shorter
            // than 1024 bytes, which is why only length bytes are written.
            while ((length = myInput.read(buffer))>0){
                myOutput.write(buffer, 0, length);
            }
            Log.e("sample", "Completed");
            //Close the streams
            myOutput.flush();
            myOutput.close();
            myInput.close();
        }

        public void openDataBase() throws SQLException {
            // Open the database
            String myPath = ctx.getDatabasePath(DATABASE_NAME).getPath();
            // NO_LOCALIZED_COLLATORS skips Android's locale setup, so the asset file needs no
            // android_metadata table. CREATE_IF_NECESSARY creates an empty file if none exists at
            // the path.
            db = SQLiteDatabase.openDatabase(myPath, null,
                    SQLiteDatabase.OPEN_READWRITE
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS
                            | SQLiteDatabase.CREATE_IF_NECESSARY);

        }

        @Override
        public synchronized void close() {
            if (db != null) {
                db.close();
            }
            super.close();
        }

        public boolean insertRecord(String tableName, ContentValues values) {
            SQLiteDatabase database = getReadableDatabase();
            database.beginTransaction();
            boolean isInserted = false;
            try {
                // replace performs INSERT OR REPLACE, so a row with a clashing unique key is
                // removed first. A return of -1 signals failure.
                if (values != null && database.replace(tableName, null, values) != -1) {
                    isInserted = true;
                    Log.v("", "Success insert " + tableName);
                }
                if (isInserted) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // The exception is rethrown only after finally ends the transaction uncommitted,
                // so nothing from this call is kept.
                throw e;
            } finally {
                database.endTransaction();
            }
            return isInserted;
        }

        /**
         * Returns null when the query is null or empty or when rawQuery throws. selectionArgs bind
         * to the ? placeholders in order.
         */
        public Cursor fetchRecord(String query, String[] selectionArgs) {
            SQLiteDatabase database = getReadableDatabase();
            Cursor cursor = null;
            try {
                Log.v("DBH", "fetchStatement " + query);
                if (query != null && !query.isEmpty()) {
                    cursor = database.rawQuery(query, selectionArgs);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return cursor;
        }

        /**
         * Runs every statement in one transaction. Any exception ends it uncommitted and returns
         * false, and a null or empty array also returns false.
         */
        public boolean deleteRecord(String[] queries) {
            SQLiteDatabase database = getReadableDatabase();
            database.beginTransaction();
            boolean isDeleted = false;
            try {
                if (queries != null && queries.length > 0) {
                    for (String query : queries) {
                        database.execSQL(query);
                        Log.v("", "Success delete query is :  " + query);
                        isDeleted = true;
                    }
                }
                if (isDeleted) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
            }
            return isDeleted;
        }

        public int sizeOfTable(String tableName) {
            try {
                // Counts by fetching every row. An error returns 0, which looks the same as an
                // empty table.
                String query = "SELECT  * FROM " + tableName;
                Cursor cursor = getReadableDatabase().rawQuery(query, null);
                int count = cursor.getCount();
                cursor.close();
                return count;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }

        public boolean clearDatabase() {
            // The table list is read before the transaction opens. It includes every table listed
            // in sqlite_master, and each one gets a DELETE.
            Cursor cursor = fetchRecord("SELECT name FROM sqlite_master WHERE type='table'", null);
            SQLiteDatabase database = getReadableDatabase();
            database.beginTransaction();
            boolean isCleared = false;
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        String query = "DELETE FROM " + cursor.getString(0);
                        try {
                            database.execSQL(query);
                            isCleared = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                            isCleared = false;
                        }
                    }
                }
                // Commit only when the last delete went through
                if (isCleared) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            } finally {
                database.endTransaction();
                if (cursor != null) {
                    cursor.close();
                }
            }
            return isCleared;
        }

        public boolean updateRecord(String tableName, ContentValues values, String whereClause, String[] whereArgs) {
            SQLiteDatabase database = getReadableDatabase();
            database.beginTransaction();
            boolean isUpdated = false;
            try {
                // update returns the number of rows changed; none matched is no update.
                if (values != null && database.update(tableName, values, whereClause, whereArgs) > 0) {
                    isUpdated = true;
                    Log.v("", "Success update " + tableName);
                }
                if (isUpdated) {
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
                // As in insertRecord, the exception is rethrown after the transaction ends
                // uncommitted.
                throw e;
            } finally {
                database.endTransaction();
            }
            return isUpdated;
        }
    }
