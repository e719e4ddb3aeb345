/*
 * Checks a Telegram bot and chat pair by sending a "Connected As" message and, if the API accepts
 * it, records the pair in the Telegram database. doInBackground builds the sendMessage URL from
 * the telegram_api_url resource, AppId and the encoded ChatId and text, then calls run, which
 * performs the GET and parses the reply. run sets status and message, and onPostExecute reports
 * them to the callback on the main thread.
 */
package com.welromex.dealsgroup.AsyncTasks;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.util.Log;

import com.welromex.dealsgroup.Database.TelegramDatabaseHelper;
import com.welromex.dealsgroup.Interface.AsyncResponse;
import com.welromex.dealsgroup.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class TelegramConnectionAsyncTask  extends AsyncTask<Void, Void, Void> {
    public String ChatId,Name,AppId;
    public AsyncResponse delegate = null;
    String result = "";
    public OkHttpClient client = new OkHttpClient();
    String URL = "";
    // The outcome, reported once from onPostExecute on the main thread.
    boolean status = false;
    /**
     * Empty on success; otherwise the API's description or the exception text, prefixed with its
     * kind such as "IOException ".
     */
    String message = "";
    Context context;

    public TelegramConnectionAsyncTask(Context context, String ChatId, String AppId, String Name, AsyncResponse delegate){
        this.context = context;
        this.ChatId = ChatId;
        this.Name=Name;
        this.AppId =AppId;
        this.delegate = delegate;

    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // Both query values are URL-encoded, so spaces or "&" in Name stay inside the text
            // parameter; e.g. Name "Deals Bot" sends text "Connected+As+Deals+Bot".
            URL = this.context.getResources().getString(R.string.telegram_api_url) + this.AppId + "/sendMessage?chat_id=" + encode(this.ChatId) + "&text=" + encode("Connected As " + this.Name);
            run(URL);
        }catch(IOException e1){
            Log.e("JSONObject", "IOException "+e1.getMessage());
            message = "IOException "+e1.getMessage();
        }
        return null;
    } //doInBackground


    public static String encode(final String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("JSONObject", "Issue while encoding" +e.getMessage());
        }
        return "";
    }

    /**
     * Blocking call for the background thread; it handles IOException and JSONException itself by
     * filling message, so status stays false on those failures.
     */
    public void run(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();

        try (Response response = client.newCall(request).execute()) {
            result = response.body().string();
            try {
                JSONObject jObject = new JSONObject(result);
                Log.e("JSONObject", "Response: "+ result);
                if(jObject.getBoolean("ok")){
                    Log.e("JSONObject", "Success ");
                    TelegramDatabaseHelper DB = new TelegramDatabaseHelper(this.context);
                    SQLiteDatabase DBWrite = DB.getWritableDatabase();
                    // The row stores the name, bot code, chat id and a flag of 1, and is written
                    // only after the API answered ok true, so failed connections are not saved.
                    DB.InsertRow(this.Name,this.AppId,this.ChatId,1,DBWrite);
                    DB.close();
                    status = true;
                }else{
                    // A reply with ok false and no description throws here and is reported as a
                    // JSONException message instead.
                    message = jObject.getString("description");
                    Log.e("JSONObject", "Output: "+message);
                }
            }catch(JSONException je){
                message = "JSONException "+je.getMessage();
            }
        } catch(IOException e) {
            Log.e("JSONObject", "Exception: " + e.getMessage());
            message = "IOException "+e.getMessage();
        }
    } //run

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.delegate.processFinish(status,message);
    }

}
