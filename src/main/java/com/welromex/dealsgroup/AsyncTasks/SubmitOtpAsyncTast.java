/*
 * Checks a one-time password for a mobile number and reports the result, with the session token
 * and user id, to a callback. doInBackground posts the number and OTP as JSON to Url. It reads
 * status and message from the reply and, on success, token and id. onPostExecute passes all four
 * values to the callback on the main thread. Unlike RegisterAsyncTast it stores nothing itself, so
 * saving the session is up to the callback.
 */
package com.welromex.dealsgroup.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welromex.dealsgroup.Interface.AsyncSubmitOtp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitOtpAsyncTast extends AsyncTask<Void, Void, Void> {
    public String result;
    public String CustomMessage="";

    /**
     * Token and User start as "" so the callback receives empty strings when the check fails
     * before they are set.
     */
    public String Otp,Url,Token ="",User ="", Message ="";
    public String GUID;
    public String AUTHENTICATION;
    boolean status = false;
    Context context;
    public AsyncSubmitOtp Callback = null;
    OkHttpClient client = new OkHttpClient();

    int MsgId;
    public String Number;

    public SubmitOtpAsyncTast(Context context, String otp, String number, String url, AsyncSubmitOtp delegate){
        this.context = context;//Context
        this.Callback = delegate;
        this.Otp = otp;
        this.Number = number;
        this.Url = url;
        Log.e("otp", "otp: " + url);

    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Log.e("getApplicationContext", "Background Task! Mode: ");
        try{
            MediaType MEDIA_TYPE = MediaType.parse("application/json");
            JSONObject obj = new JSONObject();
            obj.put( "mobile",Number);
            obj.put( "otp",Otp);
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
                    // Both status and message are required: a reply lacking either throws and is
                    // reported as "Sorry, Invalid Response".
                    status = jObject.getBoolean("status");
                    Message = jObject.getString("message");
                    if(status){
                        Token = jObject.getString("token");
                        // id must be an integer or numeric text and is turned into text, e.g. 1024
                        // gives "1024"; a missing token or id after a true status also lands in
                        // the catch below, which resets status to false.
                        User = jObject.getInt("id")+"";
                    }
                }catch(JSONException e){
                    Log.e("JSONObject", "Exception: "+ e.getMessage());
                    status = false;
                    Message = "Sorry, Invalid Response";
                }

            } catch (IOException e) {
                Log.e("JSONObject", "Exception: " +e.getMessage()+"");
                status = false;
                Message = "Response Failed";
            }
        }catch( Exception exe){
            Log.e("getApplicationContext", "Exception: " + exe.getMessage().toString() );
            status = false;
            Message = "Invalid Request";
        }
        return null;
    } // doInBackground

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Token and User are only meaningful when status is true, since a late parse failure can
        // leave Token set while status is false.
        this.Callback.processFinish(status,Message,Token,User);
    }
}
