/*
 * Lets the user turn four boolean settings on and off, each stored in the shared preferences file
 * under its own key. onCreate reads the keys, sets the switches to match, and only then attaches
 * listeners that write each change back with a synchronous commit. The link check switch governs
 * the deep link switch: while it is off, deep link is shown unchecked and cannot be clicked, and
 * turning it off also stores deep link as false.
 */
package com.welromex.dealsgroup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class Preferences extends AppCompatActivity {
    public Toolbar xToolbar;
    public Switch IsDeeplinkSwitch;
    public Switch IsSavelogsSwitch;
    public Switch IsChecklinkSwitch;
    public Switch IsAddDlSwitch;
    public SharedPreferences sharedpreferences;
    public LinearLayout linearLayoutCheck;
    public LinearLayout linearLayoutShort;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preferences);

        xToolbar = findViewById(R.id.setup_toolbar);

        IsDeeplinkSwitch = findViewById(R.id.preferences_switch_deeplink);
        IsSavelogsSwitch = findViewById(R.id.preferences_switch_savelogs);
        IsChecklinkSwitch = findViewById(R.id.preferences_switch_basiclink);
        IsAddDlSwitch = findViewById(R.id.preferences_switch_adddl);

        linearLayoutCheck = findViewById(R.id.preferences_switch_deeplink_row);
        linearLayoutShort = findViewById(R.id.preferences_switch_shortlinksfew_row);


        setSupportActionBar(xToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The file name comes from the same string resource that RegisterUser and SplashScreen
        // use, so all three share one file.
        sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);

        // Defaults apply when a key has never been written: saving logs starts on and the other
        // three start off, so a first run shows only that switch checked.
        Boolean IsSave = sharedpreferences.getBoolean("is_savelogs",true);
        Boolean IsDeep = sharedpreferences.getBoolean("is_deeplink",false);
        Boolean IsCheck = sharedpreferences.getBoolean("is_checklink",false);
        Boolean IsAdddl = sharedpreferences.getBoolean("is_adddl",false);

        if(IsSave){
            IsSavelogsSwitch.setChecked(true);
        }else{
            IsSavelogsSwitch.setChecked(false);
        }

        if(IsDeep){
            IsDeeplinkSwitch.setChecked(true);
        }else{
            IsDeeplinkSwitch.setChecked(false);
        }

        // Switch states are set here before any listener exists, so restoring them writes nothing.
        // With is_checklink false and is_deeplink stored true, the deep link switch appears off
        // and locked while the stored value stays true until a later toggle writes it.
        if(IsCheck){
            IsChecklinkSwitch.setChecked(true);
            linearLayoutCheck.setVisibility(LinearLayout.VISIBLE);
        }else{
            IsChecklinkSwitch.setChecked(false);
            IsDeeplinkSwitch.setChecked(false);
            IsDeeplinkSwitch.setClickable(false);
        }

        if(IsAdddl){
            IsAddDlSwitch.setChecked(true);
        }else{
            IsAddDlSwitch.setChecked(false);
        }

        IsDeeplinkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes to disk before returning, so the value is saved even if the screen
                // closes right after the tap.
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("is_deeplink",isChecked);
                editor.commit();
            }
        });
        IsChecklinkSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("is_checklink",isChecked);
                // Turning the check back on only unlocks the deep link switch and shows its row;
                // the switch stays unchecked, so deep link must be switched on again by hand.
                if(isChecked){
                    IsDeeplinkSwitch.setClickable(true);
                    linearLayoutCheck.setVisibility(LinearLayout.VISIBLE);
                }else{
                    // setChecked(false) fires the deep link listener, which commits is_deeplink
                    // false on its own; the put two lines below adds the same value to this edit
                    // as well, so both writes agree.
                    IsDeeplinkSwitch.setChecked(false);
                    IsDeeplinkSwitch.setClickable(false);
                    editor.putBoolean("is_deeplink",isChecked);
                    linearLayoutCheck.setVisibility(LinearLayout.GONE);
                }
                editor.commit();
            }
        });
        IsSavelogsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("is_savelogs",isChecked);
                editor.commit();
            }
        });
        IsAddDlSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = sharedpreferences.edit();
                editor.putBoolean("is_adddl",isChecked);
                editor.commit();
            }
        });

    }


    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
