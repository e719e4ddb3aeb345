/*
 * Keeps a SQLite table LINKS of link pairs, each tied to an integer MsgId, with a click count and
 * update date. Every method takes an already opened SQLiteDatabase from the caller rather than
 * opening one itself. Rows are inserted without Clicks, updated later by _id, and read back either
 * capped at 100 or filtered by MsgId.
 */
package com.welromex.dealsgroup.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class LogsLinksDatabaseHelper extends SQLiteOpenHelper {
    private static final String dbName = "AffiliateDbLINKS";
    private static final int Version = 1;

    public LogsLinksDatabaseHelper(Context context) {
        super(context, dbName, null, Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String s = "CREATE TABLE " + "LINKS" + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, MsgId INTEGER, Link TEXT, OriginalLink TEXT, Clicks INTEGER, UpdatedDate TEXT)";
        db.execSQL(s);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        onCreate(sqLiteDatabase);
    }

    /**
     * Clicks is not put here, so it stays NULL until UpdateClicks writes it, and the row id
     * returned by insert is discarded.
     */
    public void InsertRow(String Link, String OriginalLink, int MsgId, String UpdatedDate, SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Link", Link);
        contentValues.put("OriginalLink", OriginalLink);
        contentValues.put("MsgId", MsgId);
        contentValues.put("UpdatedDate", UpdatedDate);
        Log.e("JSONObject","Output: Inserted!");
        db.insert("LINKS", null, contentValues);
    }

    public Cursor GetAllData(SQLiteDatabase db){
        // With no ORDER BY, SQLite decides which 100 rows come back.
        String s = "SELECT _id, Link, OriginalLink, Clicks, UpdatedDate FROM LINKS LIMIT 100";
        return db.rawQuery(s, new String[]{});
    }
    public void UpdateClicks(int id, int clicks, String date, SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put("Clicks", clicks);
        contentValues.put("UpdatedDate", date);
        db.update("LINKS", contentValues, "_id="+id, null);
    }
    public Cursor GetALLByMessageData(int id, SQLiteDatabase db){
        // Cursor columns are _id, Link, OriginalLink, Clicks and UpdatedDate at indexes 0 to 4;
        // MsgId is filtered on but not returned.
        String s = "SELECT _id, Link, OriginalLink, Clicks, UpdatedDate FROM LINKS WHERE MsgId = "+id;
        return db.rawQuery(s, new String[]{});
    }
}
