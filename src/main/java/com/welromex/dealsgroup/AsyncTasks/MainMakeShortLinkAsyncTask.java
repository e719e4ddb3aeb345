/*
 * Shortens selected links in the background and hands the rewritten list back to a callback on the
 * main thread. doInBackground walks a private copy of the URL array. For each link whose host
 * matches one of two store domains, it replaces the entry with the result of MakeShortUrl, which
 * posts the link plus the stored Token and User preferences to RequestUrl. A successful reply
 * becomes Domain plus the returned code and, when MsgId is positive, is logged to the links
 * database. onPostExecute then passes the array, Tracker and CustomMessage to the callback.
 */
package com.welromex.dealsgroup.AsyncTasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.welromex.dealsgroup.Database.LogsLinksDatabaseHelper;
import com.welromex.dealsgroup.Interface.AsyncMainCheckShortLinkResponse;
import com.welromex.dealsgroup.MainActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMakeShortLinkAsyncTask extends AsyncTask<Void, Void, Void> {
    public String result;
    public String CustomMessage="";
    Context context;
    public AsyncMainCheckShortLinkResponse Callback = null;
    OkHttpClient client = new OkHttpClient();
    /**
     * Cloned in the constructor, so rewriting entries never touches the caller's array; index
     * order matches the input, so results line up with the original list.
     */
    public  String [] ProcessedUrls ;
    /**
     * Held by reference and never read or changed here; it only travels through to the callback.
     */
    public  boolean [] Tracker ;
    public  String RequestUrl;
    public  String Domain;
    public SharedPreferences sharedpreferences;
    /**
     * Message id the created links are logged under; zero or below skips the database insert.
     */
    int MsgId;

    public MainMakeShortLinkAsyncTask(Context context, String [] Urls, boolean [] tracker, String requestUrl, String domain, int msgid,
                                      SharedPreferences userdata,
                                      AsyncMainCheckShortLinkResponse delegate){
        this.context = context;//Context
        this.Callback = delegate;
        this.ProcessedUrls = Urls.clone();
        this.Tracker = tracker;
        this.RequestUrl = requestUrl;
        this.Domain = domain;
        this.MsgId = msgid;
        this.sharedpreferences = userdata;
        Log.e("getApplicationContext", "In Constructor of MainMakeShortLinkAsyncTask");
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        Log.e("getApplicationContext", "Background Task! Mode: ");
        // Entries are handled one by one and independently, so a failed shortening leaves that
        // entry as its original URL instead of stopping the loop.
        for(int i=0;i<this.ProcessedUrls.length;i++){
            String host = MainActivity.getHostName(this.ProcessedUrls[i]);
            // Substring match on the host, so any host containing either string qualifies,
            // subdomains included; every other link is left unchanged.
            if(host.contains("flipkart.com") || host.contains("amazon.in")) {
                this.ProcessedUrls[i] = MakeShortUrl(this.ProcessedUrls[i]);
            }
        }
        return null;
    }


    /**
     * Returns the short link on success and LongUrl itself after a failed call, an unreadable
     * reply, status false or a missing field.
     */
    public String MakeShortUrl( String LongUrl){

        try {
            MediaType MEDIA_TYPE = MediaType.parse("application/json");
            JSONObject obj = new JSONObject();
            // These are the keys RegisterAsyncTast writes after a successful login; if they are
            // absent, empty strings are sent.
            obj.put( "token",sharedpreferences.getString("Token",""));
            obj.put( "user",sharedpreferences.getString("User",""));
            obj.put( "longurl", LongUrl);

            RequestBody body = RequestBody.create(obj.toString(), MEDIA_TYPE);
            Request request = new Request.Builder()
                    .url(this.RequestUrl)
                    .post(body)
                    .addHeader("accept", "application/json")
                    .build();
            Log.e("JSONObject", "Build ");
            // execute() blocks, which only works because this runs on the background thread;
            // try-with-resources closes the response on every path.
            try (Response response = client.newCall(request).execute()){

                result = response.body().string();
                Log.e("JSONObject", "Response: " +result);
                try {
                    JSONObject jObject = new JSONObject(result);

                    boolean Status = jObject.getBoolean("status");
                    if(Status){
                        // Example: Domain "d/" and code "x7Q" give "d/x7Q", so Domain has to carry
                        // its own trailing separator.
                        String shortlink = this.Domain+jObject.getString("code");
                        if(this.MsgId>0) {
                            LogsLinksDatabaseHelper DB = new LogsLinksDatabaseHelper(this.context);
                            SQLiteDatabase DBWrite = DB.getWritableDatabase();
                            // The timestamp has minute precision in the device's default time
                            // zone; the helper is opened and closed for each link, so each
                            // successful shortening costs one database open.
                            DB.InsertRow(shortlink, LongUrl, this.MsgId,(new SimpleDateFormat("yyyy-MM-dd HH:mm")).format(Calendar.getInstance().getTime()),DBWrite);
                            DB.close();
                        }
                        Log.e("JSONObject", "Short Link: " + shortlink);
                        return shortlink;
                    }else{
                        Log.e("JSONObject", "Short Link: FALSE - "+result);
                    }
                }catch(JSONException je){
                    Log.e("JSONObject", "Exception: "+ je.getMessage() );
                }

            } catch (IOException e) {
                Log.e("JSONObject", "Exception: " +e.getMessage()+"" );
            }
        }catch( Exception exe){
            Log.e("getApplicationContext", "Exception: " + exe.getMessage().toString() );
        }

        // Reached after every failure path, including status false, so the caller still gets a
        // usable link for that entry.
        return LongUrl;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs on the main thread after all links are processed; CustomMessage is always "" here.
        this.Callback.Response(this.ProcessedUrls,this.Tracker,this.CustomMessage);
    }
}
