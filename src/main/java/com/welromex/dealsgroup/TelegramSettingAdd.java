/*
 * Collects a reference name, API code and chat id for a new Telegram setting and hands them to
 * TelegramConnectionAsyncTask. The save button checks the three fields in turn, shows a blocking
 * progress dialog and runs the task. Its callback closes the dialog and either clears the form and
 * goes back or shows the task's message. When this screen was opened from TelegramSetting, going
 * back returns there, and that screen's onResume rebuilds its list.
 */
package com.welromex.dealsgroup;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.dealsgroup.AsyncTasks.TelegramConnectionAsyncTask;
import com.welromex.dealsgroup.Interface.AsyncResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public class TelegramSettingAdd extends AppCompatActivity {
        public MaterialButton xButton;
        public Toolbar xToolbar;
        public TextInputEditText TelegramChat ;
        public TextInputEditText TelegramName ;
        public TextInputEditText TelegramApi ;
        String TelegramChatText;
        String TelegramApiText;
        String TelegramNameText;
        private ProgressDialog dialog;
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_telegram_setting_add);


            xToolbar = findViewById(R.id.setup_toolbar);
            TelegramChat = findViewById(R.id.telegram_setting_add_chat);
            TelegramApi = findViewById(R.id.telegram_setting_add_api);
            TelegramName = findViewById(R.id.telegram_setting_add_name);

            setSupportActionBar(xToolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            xButton = findViewById(R.id.amazon_setup_save_btn);
            xButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("Output" , "Perfotm After4");
                    // The fields are checked in the order name, API code, chat id, and each
                    // failure returns early, so only the first empty field is reported; for
                    // example, with name and chat id both empty, only Enter Reference Name is
                    // shown.
                    if(isEmpty(TelegramName)){
                        Log.e("Output" , "Enter Reference Name");
                        Toast.makeText(getApplicationContext(), "Enter Reference Name", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The text is stored untrimmed even though isEmpty trims, so a name typed as "
                    // x" passes the check and is sent with its leading space.
                    TelegramNameText = TelegramName.getText().toString();
                    Log.e("Output" , "Perfotm After3");
                    if(isEmpty(TelegramApi)){
                        Log.e("Output" , "Enter API Code");
                        Toast.makeText(getApplicationContext(), "Enter API Code", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TelegramApiText = TelegramApi.getText().toString();
                    Log.e("Output" , "Perfotm After2");
                    if(isEmpty(TelegramChat)){
                        Log.e("Output" , "Enter Chat Id");
                        Toast.makeText(getApplicationContext(), "Enter Chat Id", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    TelegramChatText = TelegramChat.getText().toString();
                    Log.e("Output" , "Perfotm After 1");
                    dialog = ProgressDialog.show(TelegramSettingAdd.this, "Down Loading",
                                    "Please wait ...", true);
                    // The task takes chat id, API code and name in that order, which differs from
                    // the order the fields are checked above.
                    TelegramConnectionAsyncTask task = new TelegramConnectionAsyncTask(getApplicationContext() ,TelegramChatText , TelegramApiText,TelegramNameText  ,  new AsyncResponse() {
                            @Override
                            public void processFinish(Boolean success, String message) {
                                // The dialog is dismissed first, so it closes whether the task
                                // succeeds or fails.
                                dialog.dismiss();
                                if(success){
                                    TelegramApi.setText("");
                                    TelegramName.setText("");
                                    TelegramChat.setText("");
                                    // The fields are cleared, then back is pressed after a 500 ms
                                    // delay on the main thread, which closes this screen.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {

                                            onBackPressed();
                                        }
                                    }, 500);
                                }else{
                                    // On failure the fields keep their text, so the user can
                                    // correct them and tap save again.
                                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                                }
                            }
                    });
                    task.execute();
                    Log.e("Output" , "Perfotm After");
                }
            });



        }

        public boolean isEmpty(TextInputEditText etText) {
            // Whitespace-only input counts as empty because the text is trimmed before its length
            // is checked: three spaces give length 0 after trimming.
            return etText.getText().toString().trim().length()==0;
        }


        @Override
        public boolean onSupportNavigateUp() {
            onBackPressed();
            return true;
        }
    }
