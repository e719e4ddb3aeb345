/*
 * Checks a login off the main thread. doInBackground sends token and user as a JSON body, then
 * reads the reply's status and, only when that is false, its message. onPostExecute passes both to
 * the callback on the main thread. Each failure leaves status false and sets message to one of
 * three fixed texts, depending on whether the request, the network or the reply failed.
 */
package com.welromex.dealsgroup.AsyncTasks;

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

/**
 * Posts the stored token and user to User/Authentication and reports whether the server knows
 * them.
 */
public class AuthenticationsMain extends AsyncTask<Void, Void, Void> {
    /**
     * message stays empty when the server reports success.
     */
    public String Token, User, Url, message = "";
    boolean status = false;
    public AsyncResponse Callback = null;
    OkHttpClient client = new OkHttpClient();

    public AuthenticationsMain(String token, String user, String url, AsyncResponse delegate){
        this.Token = token;
        this.User = user;
        this.Url = url;
        this.Callback = delegate;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try{
            JSONObject obj = new JSONObject();
            obj.put( "token",Token);
            obj.put( "user",User);
            RequestBody body = RequestBody.create(obj.toString(), MediaType.parse("application/json"));
            Request request = new Request.Builder()
                    .url(Url)
                    .post(body)
                    .addHeader("accept", "application/json")
                    .build();
            // try-with-resources closes the response once its body has been read.
            try (Response response = client.newCall(request).execute()){
                try {
                    // A body that is not JSON, or has no boolean status, ends in the JSONException
                    // handler.
                    JSONObject jObject = new JSONObject(response.body().string());
                    status = jObject.getBoolean("status");
                    if(!status){
                        // A false status with no message field also throws here, so the user sees
                        // the invalid-response text.
                        message = jObject.getString("message");
                    }
                }catch(JSONException e){
                    Log.e("JSONObject", "Exception: "+ e.getMessage());
                    status = false;
                    message = "Sorry, Invalid Response";
                }
            } catch (IOException e) {
                Log.e("JSONObject", "Exception: " +e.getMessage());
                message = "Response Failed";
            }
        }catch( Exception exe){
            Log.e("getApplicationContext", "Exception: " + exe.getMessage());
            message = "Invalid Request";
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread, so the callback may touch views; Callback must be set by then.
        this.Callback.processFinish(status,message);
    }
}
