/*
 * Shows stored message log entries in a list. onCreate opens the logs database through its helper,
 * queries it once and hands the resulting cursor to a MessageLogsAdapter on a vertical
 * RecyclerView. The toolbar's up arrow goes back through onSupportNavigateUp, and onDestroy
 * releases the cursor and the helper.
 */
package com.welromex.dealsgroup;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.Adapter.MessageLogsAdapter;
import com.welromex.dealsgroup.Database.LogsMessageDatabaseHelper;

public class MessageLogs extends AppCompatActivity {
    public Toolbar xToolbar;
    LogsMessageDatabaseHelper logsMessageDatabaseHelper;
    SQLiteDatabase db;
    Cursor cursor;
    public RecyclerView MessageLogRecycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_logs);

        xToolbar = findViewById(R.id.setup_toolbar);
        setSupportActionBar(xToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Log.e("ONCREATE","THIS IS CALLED!");

        logsMessageDatabaseHelper = new LogsMessageDatabaseHelper(getApplicationContext());
        Log.e("Recycler", "Fetch Initialized!");
        db = logsMessageDatabaseHelper.getWritableDatabase();
        // The cursor goes straight to the adapter. This screen has no onResume reload, so entries
        // saved later show only after the activity is created again. Both are closed at destroy.
        cursor = logsMessageDatabaseHelper.GetAllData(db , 100);
        MessageLogRecycler = findViewById(R.id.MessageLogsListRecycler);
        MessageLogRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The count is read from the same cursor the adapter will use, so the logged number
        // matches the rows the list starts with.
        Log.e("Recycler", "Fetch Data: " + String.valueOf(cursor.getCount()));
        MessageLogRecycler.setAdapter(new MessageLogsAdapter(cursor , getApplicationContext() ));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The cursor is closed before the helper because it reads through the database the helper
        // opened; closing the helper first would leave the cursor pointing at a closed database.
        cursor.close();
        logsMessageDatabaseHelper.close();
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
