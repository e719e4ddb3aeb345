package com.welromex.dealsgroup.AsyncTasks;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.welromex.dealsgroup.Interface.AsyncMainCheckShortLinkResponse;
import com.welromex.dealsgroup.MainActivity;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Follows the HTTP redirects of each link that is not yet a Flipkart or Amazon one, hop by hop,
 * and hands back an array of the same length and order with the addresses reached.
 */
public class MainCheckShortLinkAsyncTask extends AsyncTask<Void, Void, Void> {
    public String CustomMessage="";
    Context context;
    public AsyncMainCheckShortLinkResponse Callback = null;
    OkHttpClient client = new OkHttpClient.Builder().followRedirects(false).followSslRedirects(false).build();
    public  String [] ProcessedUrls ;
    public  boolean [] Tracker ;

    public MainCheckShortLinkAsyncTask(Context context, String [] Urls, boolean [] tracker, AsyncMainCheckShortLinkResponse delegate){
        this.context = context;
        this.Callback = delegate;
        this.ProcessedUrls = Urls.clone();
        this.Tracker = tracker;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        for(int i=0;i<this.ProcessedUrls.length;i++){
            if(!this.Tracker[i]) {
                this.ProcessedUrls[i] = FollowRedirects(this.ProcessedUrls[i]);
            }
        }
        return null;
    }

    /**
     * At most 20 hops, as OkHttp itself allows; a shop's host is not fetched. A failed request
     * keeps the address reached so far.
     */
    public String FollowRedirects(String url){
        for(int hop=0;hop<20;hop++){
            String host = MainActivity.getHostName(url);
            if(host != null && (host.contains("flipkart.com") || host.contains("amazon."))) break;
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()){
                String location = response.header("Location");
                HttpUrl next = response.isRedirect() && location != null ? response.request().url().resolve(location) : null;
                if(next == null) break;
                url = next.toString();
            } catch (Exception e) {
                Log.e("JSONObject", "Exception: " +e.getMessage());
                CustomMessage += e.getMessage()+"\n";
                break;
            }
        }
        return url;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        this.Callback.Response(this.ProcessedUrls,this.Tracker,this.CustomMessage);
    }
}
