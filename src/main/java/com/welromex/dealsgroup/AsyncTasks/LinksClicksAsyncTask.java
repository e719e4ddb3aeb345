/*
 * Posts token, user and a short link's code to Url in the background. When the JSON reply has a
 * true status, the clicks count is read and written to log row LinkRowId, with the current time as
 * yyyy-MM-dd HH:mm. onPostExecute then hands status and Clicks to the callback on the main thread.
 * Any network, parse or database failure is only logged and reported as status false.
 */
package com.welromex.dealsgroup.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welromex.dealsgroup.Database.LogsLinksDatabaseHelper;
import com.welromex.dealsgroup.Interface.AsyncResponseInt;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Asks Link/Clicks for a short link's click count and stores it in the link's log row.
 */
public class LinksClicksAsyncTask extends AsyncTask<Void, Void, Void> {
    public String Token, User, Code, Url;
    /**
     * Clicks stays 0 unless the server answers with a true status.
     */
    int LinkRowId, Clicks = 0;
    boolean status = false;
    Context context;
    public AsyncResponseInt Callback = null;
    OkHttpClient client = new OkHttpClient();

    public LinksClicksAsyncTask(Context context, int id, String token, String user, String code, String url, AsyncResponseInt delegate){
        this.context = context;
        this.LinkRowId = id;
        this.Token = token;
        this.User = user;
        this.Code = code;
        this.Url = url;
        this.Callback = delegate;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        try{
            JSONObject obj = new JSONObject();
            obj.put( "token",Token);
            obj.put( "user",User);
            obj.put( "code",Code);
            RequestBody body = RequestBody.create(obj.toString(), MediaType.parse("application/json"));
            Request request = new Request.Builder()
                    .url(Url)
                    .post(body)
                    .addHeader("accept", "application/json")
                    .build();
            try (Response response = client.newCall(request).execute()){
                JSONObject jObject = new JSONObject(response.body().string());
                // A false status is not an error: nothing is stored, status stays false and no
                // message is kept.
                if(jObject.getBoolean("status")){
                    Clicks = jObject.getInt("clicks");
                    LogsLinksDatabaseHelper DB = new LogsLinksDatabaseHelper(this.context);
                    // The helper is opened on the background thread and closed right after this
                    // single update.
                    DB.UpdateClicks(LinkRowId, Clicks, (new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(Calendar.getInstance().getTime()), DB.getWritableDatabase());
                    DB.close();
                    // Set only after the row is written, so true means the database holds the new
                    // count.
                    status = true;
                }
            }
        }catch( Exception exe){
            Log.e("JSONObject", "Exception: " + exe.getMessage());
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // The callback receives, for example, (true, 5) for a reply {status: true, clicks: 5}.
        this.Callback.processFinish(status,Clicks);
    }
}
