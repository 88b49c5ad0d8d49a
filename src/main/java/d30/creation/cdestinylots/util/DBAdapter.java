/*
 * Wraps one SQLite database that holds the saved-draw history, opened through an inner
 * SQLiteOpenHelper that creates the table on first use. Insert, query, delete and the table calls
 * all use the db field that open() sets, so open() must come first and close() last, as
 * lastSavedQuestion in the tests does.
 */
package d30.creation.cdestinylots.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The history of drawn lots: table lots_history, one row for each saved draw.
 */
public class DBAdapter {
    private static final String DATABASE_NAME = "cdestinylots.db";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_HISTORY = "lots_history";
    /**
     * Shared by onCreate and createTable, so a table made either way has the same columns. It
     * starts with a space because it is appended straight after the table name.
     */
    private static final String HISTORY_COLUMNS = " (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, god_name TEXT,"
            + " lots_name TEXT, lots_num INTEGER, question_note TEXT)";

    private final DatabaseHelper dbHelper;
    private SQLiteDatabase db;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_HISTORY + HISTORY_COLUMNS);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    public DBAdapter(Context context) {
        dbHelper = new DatabaseHelper(context);
    }

    public DBAdapter open() {
        db = dbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        dbHelper.close();
    }

    /**
     * _id is left out so AUTOINCREMENT assigns it; SQLiteDatabase.insert returns the new row id,
     * or -1 when the insert fails.
     */
    public long insertData_History(String date, String godName, String lotsName, int lotsNum, String questionNote) {
        ContentValues values = new ContentValues();
        values.put("date", date);
        values.put("god_name", godName);
        values.put("lots_name", lotsName);
        values.put("lots_num", lotsNum);
        values.put("question_note", questionNote);
        return db.insert(TABLE_HISTORY, null, values);
    }

    /**
     * _id grows with each insert, so descending order puts the latest saved draw at the cursor's
     * first row.
     */
    public Cursor getAll_History_DESC() {
        return db.query(TABLE_HISTORY, null, null, null, null, null, "_id DESC");
    }

    public int deleteData_History(int rowId) {
        return db.delete(TABLE_HISTORY, "_id=?", new String[] { String.valueOf(rowId) });
    }

    public void dropTable(String table) {
        db.execSQL("DROP TABLE IF EXISTS " + table);
    }

    /** Makes the history table anew under the given name. */
    public void createTable(String table) {
        db.execSQL("CREATE TABLE " + table + HISTORY_COLUMNS);
    }
}
