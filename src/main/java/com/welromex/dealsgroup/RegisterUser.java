/*
 * Registers the user after a reCAPTCHA check. Tapping the register button asks SafetyNet for a
 * token with the site key from resources, and a non-empty token is passed to RequestForOtp. That
 * method shows a blocking progress dialog and runs RegisterAsyncTast against the User/AddUser
 * endpoint with the token and the shared preferences file. Its callback closes the dialog and
 * either moves on to SplashScreen or shows the failure message, leaving the user here to try
 * again.
 */
package com.welromex.dealsgroup;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.welromex.dealsgroup.AsyncTasks.RegisterAsyncTast;
import com.welromex.dealsgroup.Interface.AsyncResponse;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.safetynet.SafetyNet;
import com.google.android.gms.safetynet.SafetyNetApi;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;

public class RegisterUser extends AppCompatActivity{
    private ProgressDialog dialog;
    public MaterialButton Register;
    public SharedPreferences sharedpreferences ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_user);

        Register = findViewById(R.id.register);

        sharedpreferences = getSharedPreferences(getResources().getString(R.string.shared_preferences_name) ,
                Context.MODE_PRIVATE);

        Register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SafetyNet.getClient(RegisterUser.this).verifyWithRecaptcha(getResources().getString(R.string.RECAPTCHA_SITE_KEY))
                        .addOnSuccessListener(
                                new OnSuccessListener<SafetyNetApi.RecaptchaTokenResponse>() {
                                    @Override
                                    public void onSuccess(SafetyNetApi.RecaptchaTokenResponse response) {
                                        // Indicates communication with reCAPTCHA service was
                                        // successful.
                                        String userResponseToken = response.getTokenResult();
                                        // An empty token ends the flow with no dialog and no
                                        // message, so the button can simply be tapped again.
                                        if (!userResponseToken.isEmpty()) {
                                            RequestForOtp(userResponseToken);
                                        }
                                    }
                                })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                // Failures are only logged, not shown to the user; the screen
                                // stays as it was and the button remains usable.
                                if (e instanceof ApiException) {
                                    // An error occurred when communicating with the
                                    // reCAPTCHA service. Refer to the status code to
                                    // handle the error appropriately.
                                    ApiException apiException = (ApiException) e;
                                    int statusCode = apiException.getStatusCode();
                                    Log.i("TAG", "Error message: " +
                                            CommonStatusCodes.getStatusCodeString(statusCode));
                                } else {
                                    // A different, unknown type of error occurred.
                                    Log.i("TAG", "Unknown type of error: " + e.getMessage());
                                }
                            }
                        });
            }
        });

    }

    public void RequestForOtp(String captchaToken){
        // The dialog is kept in a field so the async callback can cancel it; it is indeterminate
        // and the user cannot dismiss it.
        dialog = ProgressDialog.show(RegisterUser.this, "Verifying Captcha!",
                "Please wait while we registering you!", true);
        // The endpoint is the API prefix from resources with User/AddUser appended; the
        // preferences handed over are the same named file this activity opened in onCreate, opened
        // again here.
        RegisterAsyncTast task = new RegisterAsyncTast(this  ,captchaToken ,getResources().getString(R.string.api_prefix_url)+"User/AddUser", getSharedPreferences(getResources().getString(R.string.shared_preferences_name) ,
                Context.MODE_PRIVATE),  new AsyncResponse() {
            @Override
            public void processFinish(Boolean status, String message) {
                // cancel runs before either branch, so the dialog closes whatever the outcome.
                dialog.cancel();
                // On success the activity starts SplashScreen and finishes itself, so pressing
                // back from there does not return to registration.
                if(status){
                    Toast.makeText(RegisterUser.this, "Registered successfully" , Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(RegisterUser.this , SplashScreen.class);
                    startActivity(intent);
                    finish();
                }else{
                    // The message from the task is shown after the prefix Failed:, and the user
                    // stays on this screen.
                    Toast.makeText(RegisterUser.this,  "Failed: "+message , Toast.LENGTH_SHORT).show();

                }
            }

        });
        task.execute();

    }
}
