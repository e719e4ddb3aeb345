/*
 * Lets the user view and edit two Flipkart affiliate values, stored in shared preferences as
 * "flipkart_tag" and "flipkart_ascsubtag". When the screen opens, it fills two input fields from
 * those keys. The save button stores both fields, shows a confirmation toast and goes back.
 * Toolbar up navigation behaves like a back press.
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

public class FlipkartSetting extends AppCompatActivity {

    public Toolbar xToolbar;
    public MaterialButton xButton;
    public TextInputEditText FlipkartId, FlipkartSubId;
    public SharedPreferences sharedpreferences;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_flipkart_setting);

        // This is the same preferences file that AmazonSetting and LinksLogs use; only the key
        // names keep the Flipkart values apart.
        sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);

        xToolbar = findViewById(R.id.setup_toolbar);

        FlipkartId = findViewById(R.id.flipkart_setup_id);
        FlipkartSubId = findViewById(R.id.flipkart_setup_sub_id);

        setSupportActionBar(xToolbar);
        // setSupportActionBar must run first, or getSupportActionBar has no toolbar to return.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The save button is looked up by this id inside the Flipkart layout set above.
        xButton = findViewById(R.id.amazon_setup_save_btn);
        xButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The text is taken at click time, and an empty field is saved as an empty string
                // rather than being skipped.
                String idText = FlipkartId.getText().toString();
                String subIdText = FlipkartSubId.getText().toString();

                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putString("flipkart_tag", idText);
                editor.putString("flipkart_ascsubtag", subIdText);
                // commit blocks until the write finishes, so the values are stored before the
                // screen closes.
                editor.commit();

                Toast.makeText(getApplicationContext(),"Flipkart Affiliate Parameters Updated",Toast.LENGTH_LONG).show();
                onBackPressed();


            }
        });

        // Each lookup falls back to an empty string, so a first visit shows empty fields.
        String ascSubtag = sharedpreferences.getString("flipkart_ascsubtag", "");
        String tag = sharedpreferences.getString("flipkart_tag", "");

        FlipkartId.setText(tag);
        FlipkartSubId.setText(ascSubtag);

    }


    /**
     * The up arrow reuses back-press behaviour, and true tells the toolbar the event was consumed.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
