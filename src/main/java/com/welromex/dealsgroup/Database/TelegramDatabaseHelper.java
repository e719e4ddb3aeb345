/*
 * Stores Telegram destinations in a SQLite table TELEGRAM, each with a name, API key, chat id and
 * a SENDTO flag. Callers pass in the opened SQLiteDatabase on each call. GetAllActiveData returns
 * only the key and chat id of rows whose SENDTO is exactly 1. UpdateStatus changes that flag by
 * _id to include or exclude a row.
 */
package com.welromex.dealsgroup.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TelegramDatabaseHelper extends SQLiteOpenHelper {
    private static final String dbName = "AffiliateDbTELEGRAM";
    private static final int Version = 1;

    public TelegramDatabaseHelper(Context context) {
        super(context, dbName, null, Version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String s = "CREATE TABLE "+"TELEGRAM"+" (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT, APIKEY TEXT, CHATID TEXT, SENDTO INTEGER)";
        db.execSQL(s);
    }

    public void InsertRow(String name, String Key, String ChatId, int SendTo, SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put("NAME", name);
        contentValues. put("APIKEY", Key);
        contentValues.put("CHATID", ChatId);
        contentValues.put("SENDTO", SendTo);
        db.insert("TELEGRAM",null,contentValues);
        Log.e("JSONObject","Output: Inserted!");
    }
    public Cursor GetAllData(SQLiteDatabase db){
        String s = "SELECT _id, NAME, APIKEY, CHATID, SENDTO FROM TELEGRAM";
        return db.rawQuery(s, new String[]{});
    }
    public Cursor GetAllActiveData(SQLiteDatabase db){
        // Cursor columns are APIKEY at index 0 and CHATID at index 1.
        String s = "SELECT APIKEY, CHATID FROM TELEGRAM WHERE SENDTO=1";
        return db.rawQuery(s, new String[]{});
    }
    /**
     * For example, status 0 drops the row from GetAllActiveData and 1 brings it back; any other
     * value also excludes it.
     */
    public void UpdateStatus(int id, int status, SQLiteDatabase db){
        ContentValues contentValues = new ContentValues();
        contentValues.put("SENDTO", status);
        db.update("TELEGRAM",contentValues,"_id="+id,null);
    }
    public void DeleteRow(int id, SQLiteDatabase db){
        String s = "DELETE FROM TELEGRAM WHERE _id="+id;
        db.execSQL(s);
        Log.e("JSONObject","Query: "+s);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
}
