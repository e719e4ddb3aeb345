/*
 * Submits a captcha answer to a login endpoint and, on success, stores the returned session in
 * shared preferences. doInBackground posts the captcha as JSON to Url and reads the reply into
 * status and message. onPostExecute then hands both to the callback on the main thread. A
 * successful reply writes Login, User and Token, the same User and Token keys
 * MainMakeShortLinkAsyncTask sends with each shortening request. Every failure becomes status
 * false with a text for display.
 */
package com.welromex.dealsgroup.AsyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.welromex.dealsgroup.Interface.AsyncResponse;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterAsyncTast extends AsyncTask<Void, Void, Void> {
    public String result;
    public String CustomMessage="";

    /**
     * Token and User are filled only from a successful reply; message stays "" on success and
     * otherwise holds the server's text or a fixed error text.
     */
    public String Captcha,Url,Token,User,message;
    public String sharedpreferencesName;
    public String GUID;
    public String AUTHENTICATION;
    /**
     * Written on the background thread and read in onPostExecute, which AsyncTask runs only after
     * doInBackground has returned.
     */
    boolean status = false;
    Context context;
    public AsyncResponse Callback = null;
    OkHttpClient client = new OkHttpClient();

    public SharedPreferences sharedpreferences;
    int MsgId;
    public String Number;

    public RegisterAsyncTast(Context context, String captcha, String url, SharedPreferences userdata,
                        AsyncResponse delegate){
        this.context = context;//Context
        this.Callback = delegate;
        this.Captcha = captcha;

        this.Url = url;
        this.message = "";
        this.sharedpreferences = userdata;
        Log.e("otp", "otp: " + url);

    }



    @Override
    protected Void doInBackground(Void... arg0) {
        Log.e("getApplicationContext", "Background Task! Mode: ");
        try{
            MediaType MEDIA_TYPE = MediaType.parse("application/json");
            JSONObject obj = new JSONObject();
            obj.put( "captcha",Captcha);
            RequestBody body = RequestBody.create(obj.toString(), MEDIA_TYPE);
            Request request = new Request.Builder()
                    .url(Url)
                    .post(body)
                    .addHeader("accept", "application/json")
                    .build();
            try (Response response = client.newCall(request).execute()){

                result = response.body().string();
                // The response carries the session token, so its body is not logged
                Log.e("JSONObject", "Response received");
                try {
                    JSONObject jObject = new JSONObject(result);
                    // Only a status of true logs in; "id" is read with getString, so a numeric id
                    // is stored as text, e.g. 42 becomes "42".
                    if(jObject.getBoolean("status") == true){
                        status = true;
                        Token = jObject.getString("token");
                        User = jObject.getString("id");
                        SharedPreferences.Editor editor = sharedpreferences.edit();
                        editor.putBoolean("Login", true);
                        editor.putString("User", User );
                        editor.putString("Token", Token );
                        // commit() writes synchronously, so the login is saved before
                        // onPostExecute notifies the callback.
                        editor.commit();
                    }else{
                        status = false;
                        // A status-false reply without a "message" field throws here and lands in
                        // the JSONException branch, which reports "Sorry, Invalid Response".
                        message = jObject.getString("message");
                    }
                }catch(JSONException e){
                    Log.e("JSONObject", "Exception: "+ e.getMessage());
                    status = false;
                    message = "Sorry, Invalid Response";
                }

            } catch (IOException e) {
                Log.e("JSONObject", "Exception: " +e.getMessage()+"");
                status = false;
                message = "Response Failed";
            }
        }catch( Exception exe){
            // Catches anything else, such as a Url the request builder rejects, and reports it as
            // "Invalid Request".
            Log.e("getApplicationContext", "Exception: " + exe.getMessage().toString() );
            status = false;
            message = "Invalid Request";
        }
        return null;
    } // doInBackground

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.Callback.processFinish(status,message);
    }
}
