/*
 * Keeps a SQLite table MESSAGES of message text and a date string, keyed by an auto-incremented
 * _id. Callers pass in the opened SQLiteDatabase for each call. Inserts return the new _id, which
 * can later select or overwrite that one row.
 */
package com.welromex.dealsgroup.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogsMessageDatabaseHelper extends SQLiteOpenHelper {
    private static final String dbName = "AffiliateDbMESSAGES";
    private static final int Version = 1;

    public LogsMessageDatabaseHelper(Context context) {
        super(context, dbName, null, Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.e("Database","Creating Table");
        String s = "CREATE TABLE "+"MESSAGES"+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, MSG TEXT, DATE TEXT)";
        db.execSQL(s);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    public long InsertRow(String Msg, String Date, SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put("MSG", Msg);
        contentValues.put("DATE", Date);
        Log.e("JSONObject","Output: Inserted!");
        return db.insert("MESSAGES", null, contentValues);
    }

    /**
     * Only MSG changes; DATE keeps the value written at insert.
     */
    public void UpdateMessageById(int id, String Msg, SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put("MSG", Msg);
        db.update("MESSAGES", contentValues, "_id="+id, null);
    }

    public Cursor GetAllData(SQLiteDatabase db, int Limit){
        // SQLite matches Msg and Date to MSG and DATE case-insensitively. With Limit 10, this
        // returns the ten rows with the highest _id, newest first.
        String s = "SELECT _id, Msg, Date FROM MESSAGES ORDER BY _id DESC LIMIT "+Limit;
        return db.rawQuery(s, new String[]{});
    }
    public Cursor GetMessageData(int id, SQLiteDatabase db){
        // _id is the primary key, so the cursor holds at most one row.
        String s = "SELECT _id, Msg, Date FROM MESSAGES WHERE _id = "+id;
        return db.rawQuery(s, new String[]{});
    }
}
