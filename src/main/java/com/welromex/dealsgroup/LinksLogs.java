/*
 * Shows one logged message with its date, lets the user copy or share the message, and lists the
 * links logged for it. The record id arrives as the "LinkId" intent extra. If the id is not
 * positive, or no message row matches it, setup stops early: the buttons get no listeners and the
 * list is never filled. RefreshLayout loads the links for that id into a fresh adapter and calls
 * itself again whenever the adapter's callback reports success.
 */
package com.welromex.dealsgroup;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.Adapter.LinksLogsAdapter;
import com.welromex.dealsgroup.Database.LogsLinksDatabaseHelper;
import com.welromex.dealsgroup.Database.LogsMessageDatabaseHelper;
import com.welromex.dealsgroup.Interface.AsyncResponseInt;
import com.google.android.material.button.MaterialButton;

public class LinksLogs extends AppCompatActivity {

    String User, Token;
    /**
     * This is the record id from the intent, and it keys both the message query and the links
     * query.
     */
    int LinkId;
    LogsMessageDatabaseHelper logsMessageDatabaseHelper;
    LogsLinksDatabaseHelper logsLinksDatabaseHelper;
    /**
     * This field first holds the message helper's database. RefreshLayout then overwrites it with
     * the links helper's database.
     */
    SQLiteDatabase db;
    Cursor MessageCursor;
    Cursor LinksCursor;
    
    TextView LongMessage, AddedDate;
    MaterialButton CopyMessage, ShareMessage;

    public Toolbar xToolbar;
    public SharedPreferences sharedpreferences;
    public RecyclerView LinksLogRecycler;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_links_logs);
        
        xToolbar = findViewById(R.id.setup_toolbar);

        setSupportActionBar(xToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);

        Intent intent = getIntent();
        // If the extra is absent this defaults to 0, which the check below treats as "no record".
        LinkId = intent.getIntExtra("LinkId", 0);

        Token = sharedpreferences.getString("Token", "");
        User = sharedpreferences.getString("User", "");

        LongMessage = findViewById(R.id.ll_full_message);
        AddedDate = findViewById(R.id.ll_date);
        CopyMessage = findViewById(R.id.ll_copy);
        ShareMessage = findViewById(R.id.ll_share);

        // This early return leaves the copy and share buttons without listeners and the list
        // without an adapter.
        if (LinkId <= 0){
            return;
        }

        logsMessageDatabaseHelper = new LogsMessageDatabaseHelper(getApplicationContext());
        db = logsMessageDatabaseHelper.getWritableDatabase();

        // Only the first row of this cursor is used.
        MessageCursor = logsMessageDatabaseHelper.GetMessageData(LinkId, db);

        // The cursor is closed before the early return so it is not left open.
        if (MessageCursor.getCount() == 0){
            MessageCursor.close();
            return;
        }
        MessageCursor.moveToPosition(0);

        // Column 1 fills the message view and column 2 the date view.
        LongMessage.setText(MessageCursor.getString(1));
        AddedDate.setText(MessageCursor.getString(2));
        // The cursor can close here because the values now live in the TextViews, and the button
        // handlers read from those views.
        MessageCursor.close();

        CopyMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The handler copies exactly the text currently shown, not a fresh database read.
                String text = LongMessage.getText().toString();
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Message Coppied!", text);
                Toast.makeText(LinksLogs.this, "Message Coppied!",
                        Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        });

        ShareMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = LongMessage.getText().toString();
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Long Meesage");
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                // createChooser asks the user to pick a target app each time, with "Long Message"
                // as the chooser title.
                startActivity(Intent.createChooser(sendIntent, "Long Message"));
            }
        });


        logsLinksDatabaseHelper = new LogsLinksDatabaseHelper(getApplicationContext());

        LinksLogRecycler = findViewById(R.id.ll_recycle);
        // This must run last, because RefreshLayout needs logsLinksDatabaseHelper and
        // LinksLogRecycler assigned first.
        RefreshLayout();
    }

    /**
     * Rebuilds the list from the database. It queries all links for LinkId, sets a new layout
     * manager and attaches a new adapter each time it is called.
     */
    public void RefreshLayout(){

        db = logsLinksDatabaseHelper.getWritableDatabase();
        // A new cursor is opened on every call and handed to the adapter, which reads the rows
        // from it.
        LinksCursor = logsLinksDatabaseHelper.GetALLByMessageData(LinkId,db);

        LinksLogRecycler.setLayoutManager(new LinearLayoutManager(this));
        // The row count is logged at error level on each refresh.
        Log.e("Recycler", "Fetch Data: " + LinksCursor.getCount());


        // Token and user are read again from preferences here, so the adapter gets the values
        // stored at refresh time. The clicks endpoint is the api_prefix_url resource followed by
        // "Link/Clicks", and it is passed with the domain resource.
        LinksLogsAdapter linksLogsAdapter = new LinksLogsAdapter(sharedpreferences.getString("Token", ""), sharedpreferences.getString("User", ""), LinksCursor, getResources().getString(R.string.domain), getResources().getString(R.string.api_prefix_url) + "Link/Clicks", getApplicationContext(),
                new AsyncResponseInt() {
                    @Override
                    public void processFinish(boolean output, int newCount) {
                        // Reload the list after the adapter reports a change
                        if (output){
                            // A true result reloads the whole list through a new query and
                            // adapter, while false leaves the list unchanged. The newCount value
                            // is not used here.
                            RefreshLayout();
                        }
                    }
                });

        LinksLogRecycler.setAdapter(linksLogsAdapter);

    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow acts as a back press, and returning true marks the event as handled.
        onBackPressed();
        return true;
    }
}
