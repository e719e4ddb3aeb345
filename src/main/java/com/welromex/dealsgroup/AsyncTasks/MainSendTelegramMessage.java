/*
 * Sends one text message to several chats through the Telegram Bot API from a background thread.
 * The constructor copies the bot codes and chat ids, and doInBackground pairs them by index. For
 * each pair it builds a GET sendMessage URL from the telegram_api_url resource, with encode
 * applied to the chat id and the text. Each reply's ok flag is only logged, and once all pairs
 * have been tried, onPostExecute reports completion to the callback on the main thread.
 */
package com.welromex.dealsgroup.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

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

public class MainSendTelegramMessage extends AsyncTask<Void, Void, Void> {
    /**
     * Parallel arrays: entry i of CHATS is the chat for bot code i, so CHATS needs at least as
     * many entries as APICODES.
     */
    public String[] APICODES, CHATS;
    public String MESSAGE;
    Context context;
    public AsyncResponse Callback = null;
    public OkHttpClient client = new OkHttpClient();

    public MainSendTelegramMessage(Context context, String[] apiCodes, String[] chats, String message,
                                       AsyncResponse delegate){
        this.context = context;//Context
        this.Callback = delegate;
        this.APICODES = apiCodes.clone();
        this.CHATS =chats.clone();
        this.MESSAGE=message;
        Log.e("getApplicationContext", "In Constructor ");
    }
    @Override
    protected Void doInBackground(Void... params) {
        Log.e("getApplicationContext", "Background Task!");
        // A failed send is logged and the loop moves on to the next pair, so one bad chat does not
        // stop the others.
        for(int i=0;i<this.APICODES.length;i++){
            String URL= this.context.getResources().getString(R.string.telegram_api_url)+this.APICODES[i]+"/sendMessage?chat_id="+encode(this.CHATS[i])+"&text="+encode(this.MESSAGE);

            Request request = new Request.Builder().url(URL).build();
            try (Response response = client.newCall(request).execute()) {
                String hjson = response.body().string();
                try {
                    JSONObject obj = new JSONObject(hjson);
                    Log.e("JSONObject", "Response: "+ hjson);
                    if(obj.getBoolean("ok")){
                        Log.e("JSONObject", "Success ");
                    }else{
                        Log.e("JSONObject", "Output: "+obj.getString("description"));
                    }
                }catch(JSONException jex){
                    Log.e("JSONException ", jex.getMessage());
                }
            } catch(IOException e) {
                Log.e("JSONObject", "Exception: " + e.getMessage());
            }

        }
        return null;
    } // doInBackground

    /**
     * Form-encodes a value for a query string, e.g. "Hi there & bye" becomes "Hi+there+%26+bye";
     * returns an empty string only if UTF-8 is reported unsupported.
     */
    public static String encode(final String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("JSONObject", "Issue while encoding" +e.getMessage());
        }
        return "";
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Reports true with an empty message whatever the individual sends returned, since their
        // outcomes are only logged.
        this.Callback.processFinish(true,"");
    }
}
