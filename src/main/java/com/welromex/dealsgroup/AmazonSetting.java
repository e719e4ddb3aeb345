/*
 * Lets the user view and edit two Amazon affiliate values, kept in the app's private shared
 * preferences under "amazon_tag" and "amazon_ascsubtag". On create, the stored values are loaded
 * into two text fields. Pressing save writes both fields back, shows a toast and leaves the
 * screen. The toolbar's up arrow leaves the same way as the back button.
 */
package com.welromex.dealsgroup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class AmazonSetting extends AppCompatActivity {

    public Toolbar xToolbar;
    public MaterialButton xButton;
    public TextInputEditText AmazonId, AmazonSubId;
    public SharedPreferences sharedpreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_amazon_setting);

        // The preferences file name comes from a string resource that FlipkartSetting and
        // LinksLogs also use, so all three screens read and write the same store.
        sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);

        xToolbar = findViewById(R.id.setup_toolbar);

        AmazonId = findViewById(R.id.amazon_setup_id);
        AmazonSubId = findViewById(R.id.amazon_setup_sub_id);

        setSupportActionBar(xToolbar);
        // getSupportActionBar returns the toolbar only after setSupportActionBar has run, so these
        // calls must follow it.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        xButton = findViewById(R.id.amazon_setup_save_btn);
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The fields are read when the button is clicked, so whatever is typed is stored
                // as is; an empty field stores an empty string.
                String idText = AmazonId.getText().toString();
                String subIdText = AmazonSubId.getText().toString();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("amazon_tag", idText);
                editor.putString("amazon_ascsubtag", subIdText);
                // commit writes synchronously, so the values are saved before onBackPressed closes
                // the screen.
                editor.commit();

                Toast.makeText(getApplicationContext(),"Amazon Affiliate Parameters Updated",Toast.LENGTH_LONG).show();
                onBackPressed();
            }
        });

        // Missing keys default to an empty string, so both fields start blank until the first
        // save.
        String ascSubtag = sharedpreferences.getString("amazon_ascsubtag", "");
        String tag = sharedpreferences.getString("amazon_tag", "");

        AmazonId.setText(tag);
        AmazonSubId.setText(ascSubtag);
    }


    /**
     * Returning true marks the up navigation as handled after it has been turned into a back
     * press.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
