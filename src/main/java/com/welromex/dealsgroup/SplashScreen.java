/*
 * Shows the splash layout, reads the stored Token, User and Login values from the shared
 * preferences file, and after a 1.5 second delay opens MainActivity and finishes itself.
 * Authentication sends a token and user to the User/Authentication endpoint through
 * AuthenticationsMain and routes to MainActivity when the result is true or to RegisterUser
 * otherwise.
 */
package com.welromex.dealsgroup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.welromex.dealsgroup.AsyncTasks.AuthenticationsMain;
import com.welromex.dealsgroup.Interface.AsyncResponse;

public class SplashScreen extends AppCompatActivity {
    public SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);

        sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preferences_name) ,
                Context.MODE_PRIVATE);
        String Token = sharedpreferences.getString("Token", "");
        String User = sharedpreferences.getString("User", "");
        Boolean Status = sharedpreferences.getBoolean("Login", false);

        // The Handler is created on the main thread, so the Runnable runs there 1500 ms later;
        // finish removes the splash from the back stack.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(SplashScreen.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        }, 1500);

    }

    private void Authentication(String TokenFinal , String UserFinal) {
            AuthenticationsMain loginAsyncTast = new AuthenticationsMain(TokenFinal, UserFinal, getResources().getString(R.string.api_prefix_url)+"User/Authentication", new AsyncResponse() {
                @Override
                public void processFinish(Boolean status, String message) {
                    if(status){
                        GoToHome();
                    }else{
                        GoToRegister();
                    }
                }

            });
            loginAsyncTast.execute();

    }

    /**
     * Both routing methods finish this activity after starting the next one, so back does not
     * return to the splash.
     */
    private void GoToRegister() {
        Intent intent = new Intent(SplashScreen.this , RegisterUser.class);
        startActivity(intent);
        finish();
    }


    private void GoToHome() {
        Intent intent = new Intent(SplashScreen.this , MainActivity.class);
        startActivity(intent);
        finish();
    }
}
