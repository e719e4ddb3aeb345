/*
 * Lists the saved Telegram settings and lets the user add or delete them. onCreate sets up the
 * toolbar, opens the settings database and wires the add button to TelegramSettingAdd, while the
 * list itself is built in RefreshRecycler. Because onResume calls RefreshRecycler, the list is
 * rebuilt each time the screen comes back into view, including after returning from the add
 * screen.
 */
package com.welromex.dealsgroup;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.Adapter.TelegramSettingAdapter;
import com.welromex.dealsgroup.Database.TelegramDatabaseHelper;
import com.welromex.dealsgroup.Interface.TelegramSetingsInterface;
import com.google.android.material.button.MaterialButton;

public class TelegramSetting extends AppCompatActivity {
    public MaterialButton mTelegramAdd;
    public Toolbar xToolbar;
    TelegramDatabaseHelper telegramDatabaseHelper;
    SQLiteDatabase db;
    public RecyclerView TelegramRecycler;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telegram_setting);

        xToolbar = findViewById(R.id.setup_toolbar);
        setSupportActionBar(xToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        Log.e("ONCREATE","THIS IS CALLED!");

        mTelegramAdd = findViewById(R.id.telegram_setup_add_btn);

        mTelegramAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), TelegramSettingAdd.class);
                // The intent is started from the application context rather than the activity, and
                // Android requires FLAG_ACTIVITY_NEW_TASK for that; without it startActivity
                // throws.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        Log.e("Recycler", "Before Initialization");
        telegramDatabaseHelper = new TelegramDatabaseHelper(this.getApplicationContext());
        db = telegramDatabaseHelper.getWritableDatabase();
        TelegramRecycler = findViewById(R.id.TelegramListRecycler);
        Log.e("Recycler", "Fetch Initialized!");

    }

    @Override
    protected void onResume() {
        super.onResume();
        RefreshRecycler();
        Log.e("ONCREATE","ON RESUME!");
    }

    /**
     * Each call queries every row afresh and installs a new layout manager and a new adapter, so
     * the list shows the table as it is at the moment of the call.
     */
    public void RefreshRecycler(){


        db = telegramDatabaseHelper.getWritableDatabase();
        Cursor cursor = telegramDatabaseHelper.GetAllData(db);
        TelegramRecycler.setLayoutManager(new LinearLayoutManager(this));
        Log.e("Recycler", "Fetch Data: " + String.valueOf(cursor.getCount()));
        TelegramRecycler.setAdapter(new TelegramSettingAdapter(cursor , getApplicationContext() , new TelegramSetingsInterface() {
            @Override
            public void OneDeleted() {
                Log.e("Recycler", "After Deleting!");
                RefreshRecycler();
                Log.e("Recycler", "Refreshing");
            }
        }));
        Log.e("Recycler", "Fetch Initialized!");

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
