/*
 * Turns a pasted or shared message into a copy whose store links carry the user's affiliate
 * parameters and shortened addresses, then lets the user copy, share or post it to Telegram. A
 * press of Convert pulls the links out of the text and, depending on preferences and the chip, may
 * first check them in a background task and follow redirects in up to six WebViews. The links are
 * then rewritten with stored tags, shortened by a background task, and put back into the text in
 * order. OriginalUrls, ProcessedUrls and Tracker are parallel arrays shared by every step, and
 * each later step reads what the earlier one wrote. On start the stored login is checked, and a
 * failed check sends the user to registration.
 */
package com.welromex.dealsgroup;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.welromex.dealsgroup.AsyncTasks.AuthenticationsMain;
import com.welromex.dealsgroup.AsyncTasks.MainCheckShortLinkAsyncTask;
import com.welromex.dealsgroup.AsyncTasks.MainMakeShortLinkAsyncTask;
import com.welromex.dealsgroup.AsyncTasks.MainSendTelegramMessage;
import com.welromex.dealsgroup.Database.LogsMessageDatabaseHelper;
import com.welromex.dealsgroup.Database.TelegramDatabaseHelper;
import com.welromex.dealsgroup.Interface.AsyncMainCheckShortLinkResponse;
import com.welromex.dealsgroup.Interface.AsyncResponse;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.onesignal.OneSignal;

import java.net.URI;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the whole convert, shorten and send flow on the UI thread; background tasks report back
 * through callbacks that call the next step.
 */
public class MainActivity extends AppCompatActivity {
    public Toolbar xToolbar;
    public EditText xTextInputEditText;
    public TextView mtextView;
    public Chip CheckJavaRedirect;
    public MaterialButton TextConvert;
    public MaterialButton ClearText;
    public SharedPreferences sharedpreferences;
    /**
     * Filled in getDeepRedirection with the six WebViews from the layout, so at most six links are
     * followed per run.
     */
    public WebView[] webView;
    /**
     * Number of WebView loads started and not yet finished; raised for each loadUrl and lowered in
     * onPageFinished.
     */
    public int WebViewOpenTracker;
    /**
     * True once at least one WebView load has started; cleared when shortening is started so it
     * runs only once per batch.
     */
    public boolean WebViewOpenTrackerCalled;
    public boolean CheckJavaRedirectFlag;
    public String[] Domains;
    /**
     * Same length and index order as OriginalUrls; starts as a copy of it and is overwritten by
     * redirect, affiliate and shortening steps.
     */
    public String ProcessedUrls[];
    /**
     * Per link, true when the current host is one of the two store hosts that get affiliate tags.
     */
    boolean Tracker[];
    /**
     * Links exactly as found in the input text, used later to locate each one in the message.
     */
    public String OriginalUrls[];
    public String LongMessage="";
    Button SendToTelegram;
    Button CopyText;
    Button ShareMessage;
    /**
     * Set by UpdateTracker to how many links are not on a tracked host.
     */
    int TrackerPointer=0;
    private ProgressDialog dialog;
    /**
     * Row id of the logged message for this run, or 0 when logging is off.
     */
    int MsgId=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Push setup: notifications shown even while the app is in the foreground, and the device
        // unsubscribes when the user turns notifications off.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);
        OneSignal.startInit(this).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true).init();
        // Toolbar
        xToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(xToolbar);


        // Object of Activity
        xTextInputEditText = findViewById(R.id.long_message);
        // With no movement method the input field does not scroll or move the cursor by itself.
        xTextInputEditText.setMovementMethod(null);
        mtextView = findViewById(R.id.long_message_outcome);
        CheckJavaRedirect = findViewById(R.id.java_script_check);

        // Holds the login data, feature flags and affiliate tags read throughout this activity.
        sharedpreferences = this.getSharedPreferences(this.getResources().getString(R.string.shared_preferences_name), Context.MODE_PRIVATE);

        TextConvert = findViewById(R.id.convert);
        ClearText = findViewById(R.id.clear_text);
        SendToTelegram = findViewById(R.id.main_tg);
        CopyText = findViewById(R.id.main_copy);
        ShareMessage = findViewById(R.id.main_share);
// Share Integration
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        // When opened from another app's share sheet with plain text, that text is put into the
        // input box ready to convert.
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                if (sharedText != null) {
                    // Update UI to reflect text being shared
                    xTextInputEditText.setText(sharedText);
                }
            }
        }
        final String Token = sharedpreferences.getString("Token", "");
        final String User = sharedpreferences.getString("User", "");
        // Missing login flag, empty token or a user id of zero or below triggers a server check.
        // The 1.5 second delay lets the screen appear before a failed check can close it.
        if (!sharedpreferences.getBoolean("Login", false) || Token.length() <= 0 || Integer.parseInt(User) <= 0) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Authentication(Token, User);
                }
            }, 1500);
        }
        TextConvert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is what ReplaceLinksContent later edits, so link positions are
                // searched in this trimmed string.
                LongMessage = xTextInputEditText.getText().toString().trim();
                if (LongMessage.length() == 0) {
                    Toast.makeText(MainActivity.this, "Enter Valid Message", Toast.LENGTH_SHORT).show();
                    return;
                }
                CheckJavaRedirectFlag = CheckJavaRedirect.isChecked();
                Log.e("CheckJavaRedirec", "Flag is : " + CheckJavaRedirectFlag);
                // Process Text for Converts
                Log.e("getApplicationContext", "Output: " + LongMessage);
                // Links come back in the order they appear in the text, which is the order all
                // later arrays follow.
                List<String> ExtractedUrls = extractUrls(LongMessage);
                // Web Link Processing
                OriginalUrls = new String[ExtractedUrls.size()];
                ProcessedUrls = new String[ExtractedUrls.size()];
                Tracker = new boolean[ExtractedUrls.size()];
                TrackerPointer = ExtractedUrls.size();
                // Both arrays get the same links, so before any step each processed link equals
                // its original.
                ExtractedUrls.toArray(OriginalUrls);
                ExtractedUrls.toArray(ProcessedUrls);
                dialog = ProgressDialog.show(MainActivity.this, "Creating Affiliate Links...",
                        "Please wait while process...", true);
                // Process link
                UpdateTracker();
                // Run method checks for Link availalble for textmessage
                if (!sharedpreferences.getBoolean("is_checklink", false) && !CheckJavaRedirectFlag) {
                    getRedirectedURL(ProcessedUrls, Tracker);
                } else {
                    dialog.setMessage("Analyzing Links...");
                    // checks for javescript links and redirect links
                    new MainCheckShortLinkAsyncTask(getApplicationContext(), ProcessedUrls, Tracker, new AsyncMainCheckShortLinkResponse() {
                        @Override
                        public void Response(String[] urls, boolean[] tracker_ok, String error) {
                            getRedirectedURL(urls, tracker_ok);
                        }
                    }).execute();
                }
            }
        });
        SendToTelegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the converted text shown below the input, not the raw input.
                String Message = mtextView.getText().toString();
                // Send to the telegrams...
                dialog = ProgressDialog.show(MainActivity.this, "Analyzing Accounts...",
                        "Please wait while process...", true);
                // Get List of all active accounts for database;
                TelegramDatabaseHelper telegramDatabaseHelper=new TelegramDatabaseHelper(getApplicationContext());
                SQLiteDatabase telegramDatabase=telegramDatabaseHelper.getWritableDatabase();
                Cursor cursor=telegramDatabaseHelper.GetAllActiveData(telegramDatabase);
                // Extracting Telegram token and Chat Id
                String[] rowContent=new String[cursor.getCount()];
                String[] chatids=new String[cursor.getCount()];

                for(int i=0;i<cursor.getCount();i++) {
                    cursor.moveToPosition(i);
                    rowContent[i]=cursor.getString(0);
                    chatids[i]=cursor.getString(1);
                }
                // Cursor and helper are closed before the async send, which only gets the copied
                // strings.
                cursor.close();
                telegramDatabaseHelper.close();

                dialog.setMessage("Sending Messages...");
                new MainSendTelegramMessage(getApplicationContext(),rowContent,chatids,Message,new AsyncResponse(){
                    @Override
                    public void processFinish(Boolean output, String message) {
                        // The dialog is closed whatever the result; the send task gets no error
                        // display here.
                        dialog.dismiss();
                    }
                }).execute();
            }
        });
        CopyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String textToCopy = mtextView.getText().toString();
                // The label passed to newPlainText is the clip's description, not the copied text.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Message Coppied!", textToCopy);
                Toast.makeText(MainActivity.this, "Message Coppied!", Toast.LENGTH_SHORT).show();
                clipboard.setPrimaryClip(clip);
            }
        });
        ShareMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message=mtextView.getText().toString();
                // Create the text message with a string
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Generated Meesage");
                sendIntent.putExtra(Intent.EXTRA_TEXT, message);
                startActivity(Intent.createChooser(sendIntent, "Generated Message"));
            }
        });
        // Clear text working
        ClearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resets the screen for a new message: the clear button hides and the redirect
                // chip comes back.
                ClearText.setVisibility(View.GONE);
                CheckJavaRedirect.setVisibility(View.VISIBLE);
                xTextInputEditText.setText("");
            }
        });


    }
    /**
     * Takes a copy of the links, recomputes Tracker from their hosts, then either follows
     * redirects in WebViews or goes straight to shortening. Redirect following happens only when
     * check-link or the chip is on, and also deep-link or the chip is on.
     */
    public void getRedirectedURL(String[] TProcessedUrls,boolean[] Ttracker_ok){
        ProcessedUrls=TProcessedUrls.clone();
        UpdateTracker();
        boolean is_checklink = sharedpreferences.getBoolean("is_checklink", false);
        boolean is_deeplink = sharedpreferences.getBoolean("is_deeplink", false);
        if (is_checklink || CheckJavaRedirectFlag) {
            // Marks each link tracked or not by host, as UpdateTracker does, so only untracked
            // links are sent to the WebViews.
            for (int i=0; i<ProcessedUrls.length;i++){
                String host = getHostName(ProcessedUrls[i]);
                Log.e("getApplicationContext", "\n\nDomain: " + host + "\t of URL: " + ProcessedUrls[i]);
                if (host.contains("flipkart.com") || host.contains("amazon.")) {
                    Tracker[i] = true;
                }else{
                    Tracker[i] = false;
                }
            }
            for (int i=0; i<ProcessedUrls.length;i++){
                Log.e("getApplicationContext", "\n\nOriginal: " + OriginalUrls[i] + "\t Proceesed: " + ProcessedUrls[i]);
            }
            if(is_deeplink || CheckJavaRedirectFlag){
                getDeepRedirection();
            }else{
                goForShorting();
            }
        }else{
            goForShorting();
        }
    }
    /**
     * Loads each untracked link in its own WebView so JavaScript and server redirects run, records
     * where each one goes, and after all loads finish starts shortening.
     */
    public void getDeepRedirection(){
        // Run method checks for Deep Redirection of the links
        dialog.setMessage("Processing Links...");
        // Recomputed so links changed by the check task are judged by their current host.
        UpdateTracker();
        webView = new WebView[6];
        WebViewOpenTracker = 0;
        WebViewOpenTrackerCalled= false;
        webView[ 0] = findViewById(R.id.main_webview1);
        webView[ 1] = findViewById(R.id.main_webview2);
        webView[ 2] = findViewById(R.id.main_webview3);
        webView[ 3] = findViewById(R.id.main_webview4);
        webView[ 4] = findViewById(R.id.main_webview5);
        webView[ 5] = findViewById(R.id.main_webview6);
        for (int i=0; i<webView.length; i++){
            // JavaScript is needed so script-driven redirects actually fire.
            webView[i].getSettings().setJavaScriptEnabled(true);
            webView[i].getSettings().setAppCacheEnabled(true);
            webView[i].setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(final WebView view, String url) {

                    Log.e("getApplicationContext", "\nAt shouldOverrideUrlLoading:\t Proceesed: " + view.getUrl() + "\nfor " + url+"\n\n");
                    for(int z=0; z<ProcessedUrls.length;z++){
                        Log.e("getApplicationContext", "Checking for Match ");
                        if(ProcessedUrls[z].equalsIgnoreCase(view.getUrl())) {
                            Log.e("getApplicationContext", "Its Match Match ");
                            ProcessedUrls[z]=url;
                        }
                    }
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // WebViewOpenTracker counts loads still open. After each finish, the
                    // one-second delay gives late redirects time to land before the count is
                    // checked again. Only the first check that finds none open goes on to
                    // shortening.
                    WebViewOpenTracker--;
                    Log.e("getApplicationContext", "onPageFinished : "+WebViewOpenTracker);
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.e("getApplicationContext", "onPageFinished PostDelay : "+WebViewOpenTracker);
                            if(WebViewOpenTracker <=0 && WebViewOpenTrackerCalled){
                                WebViewOpenTrackerCalled=false;
                                goForShorting();
                            }
                        }
                    }, 1000);

                }
            });
        }
        // k counts WebViews used so far; it rises only when a load starts.
        int k=0;
        for(int i=0; i<ProcessedUrls.length;i++){
            Log.e("getApplicationContext", "Checking Deeplink!");
            // Tracked links need no redirect following; once all six views are used, the remaining
            // untracked links keep their current address.
            if(Tracker[i] || k >=webView.length) continue;
                Log.e("getApplicationContext", "Trecking false in Deeplink!");
                webView[k].loadUrl(ProcessedUrls[i]);
                k++;
                WebViewOpenTracker ++;
                WebViewOpenTrackerCalled=true;
        }
        // With no untracked links no page will finish, so shortening must be started here or the
        // flow would stop.
        if(!WebViewOpenTrackerCalled){
            goForShorting();
        }
    }
    /**
     * Adds affiliate parameters, logs a placeholder row when allowed, and hands the links to the
     * shortening task, whose callback builds the final text.
     */
    public void goForShorting(){
            // Tracker is refreshed first because redirects may have moved a link onto or off a
            // tracked host.
            UpdateTracker();
            IntoAffiliateLink();
        // Logs are saved unless the preference is turned off. The inserted row id goes to the
        // shortening task and is used later to store the finished message; unlogged runs use 0.
        boolean is_savelogs = sharedpreferences.getBoolean("is_savelogs", true);
        MsgId=0;
        if (is_savelogs) {
            LogsMessageDatabaseHelper LMD=new LogsMessageDatabaseHelper(getApplicationContext());
            SQLiteDatabase LMDb=LMD.getWritableDatabase();
            Log.e("DATABSE","Message "+new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()));
            // InsertRow's returned id is narrowed to int; the row is created now so its id can go
            // with the shortening request and be updated with the final text.
            MsgId=(int)LMD.InsertRow("Unsaved Message",new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime()),LMDb);
            LMD.close();
        }
        // Shorting running
        try{
            dialog.setMessage("Shorting Links...");
            Log.e("getApplicationContext", "Going to Shorting!");
            // The endpoint is the configured API prefix plus "Link/AddLink"; the task gets the
            // current links and Tracker and returns the final links and flags.
            new MainMakeShortLinkAsyncTask(getApplicationContext(), ProcessedUrls, Tracker,getResources().getString(R.string.api_prefix_url)+ "Link/AddLink",getResources().getString(R.string.domain),MsgId,sharedpreferences,new AsyncMainCheckShortLinkResponse(){
                @Override
                public void Response(String[] urls,boolean[] tracker_ok,String error) {
                    // A non-empty error is only shown; the returned links are still put into the
                    // message.
                    if(error.length() > 0){
                        Toast.makeText(MainActivity.this,error,Toast.LENGTH_LONG).show();
                    }
                    ReplaceLinksContent(urls,tracker_ok);
                }
            }).execute();
        }catch (Exception e) {
            Log.e("exception", "" + e.toString());
            Toast.makeText(this,e.getMessage(),Toast.LENGTH_LONG).show();
            ReplaceLinksContent(ProcessedUrls,Tracker);
        }
    }
    /**
     * Sends the stored token and user id to the "User/Authentication" endpoint; only a false
     * result acts.
     */
    private void Authentication(String Token, String User) {
        new AuthenticationsMain(Token, User, getResources().getString(R.string.api_prefix_url) + "User/Authentication", new AsyncResponse() {
            @Override
            public void processFinish(Boolean output, String message) {
                if(!output){
                    // Do not Found User
                    // Go To Register user
                    GoToRegister();
                }
            }
        }).execute();
    }
    /**
     * finish() removes this screen so back from registration does not return to it.
     */
    private void GoToRegister() {
        Intent intent  = new  Intent (this   , RegisterUser .class);
        startActivity (intent);
        finish();
    }
    /**
     * Each original link replaces its own occurrence in the trimmed input, in index order: the
     * search for link i starts after the text put in for link i-1, so repeated links and links
     * that are a prefix of another each keep their own result.
     */
    public void ReplaceLinksContent(String[] TProcessedUrls,boolean[] Ttracker_ok){
        // The clone keeps the task's array separate from later edits; Tracker below takes the
        // passed array itself.
        ProcessedUrls=TProcessedUrls.clone();
        Tracker=Ttracker_ok;
        String ContentOutput=LongMessage;
        int From=0;
            for (int i = 0; i < ProcessedUrls.length; i++) {
                Log.e("getApplicationContext", "OriginalUrls: " + OriginalUrls[i] + " Replace with: " + ProcessedUrls[i]);
                int At = ContentOutput.indexOf(OriginalUrls[i], From);
                ContentOutput = ContentOutput.substring(0, At) + ProcessedUrls[i] + ContentOutput.substring(At + OriginalUrls[i].length());
                From = At + ProcessedUrls[i].length();
            }
        // Processed text
        mtextView.setText(ContentOutput);
        // Manage Views
        CheckJavaRedirect.setVisibility(View.GONE);
        ClearText.setVisibility(View.VISIBLE);
        LinearLayout ButtonContainer=findViewById(R.id.main_btn_container);
        ButtonContainer.setVisibility(View.VISIBLE);
        TableRow OutcomeContainer=findViewById(R.id.long_message_outcome_container);
        OutcomeContainer.setVisibility(View.VISIBLE);
        TableRow InfoContainer=findViewById(R.id.long_message_info_container);
        InfoContainer.setVisibility(View.VISIBLE);
        MaterialButton LinkInfo=findViewById(R.id.links_info_button);
        LinkInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // MsgId is read when the button is pressed, so it refers to the latest run; the
                // new-task flag is needed because the start goes through the application context.
                Intent intent=new Intent(getApplicationContext(),LinksLogs.class);
                intent.putExtra("LinkId",MsgId);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(intent);
            }
        });
        // The dialog opened on Convert is closed here at the end of each completed run.
        dialog.dismiss();
        // Replaces the placeholder text in the log row created by goForShorting with the finished
        // message.
        if(MsgId>0) {
            LogsMessageDatabaseHelper LMD = new LogsMessageDatabaseHelper(getApplicationContext());
            SQLiteDatabase LMDb = LMD.getWritableDatabase();
            LMD.UpdateMessageById(MsgId, ContentOutput, LMDb);
            LMD.close();
        }
    }
    /**
     * Rewrites each tracked link in ProcessedUrls in place with the stored tag and sub-tag for its
     * host; untracked links are left unchanged. Empty stored tags still produce the parameter
     * names with empty values.
     */
    public void IntoAffiliateLink(){
        String amazon_tag = sharedpreferences.getString("amazon_tag", "");
        String amazon_ascsubtag = sharedpreferences.getString("amazon_ascsubtag", "");
        String flipkart_tag = sharedpreferences.getString("flipkart_tag", "");
        String flipkart_ascsubtag = sharedpreferences.getString("flipkart_ascsubtag", "");
        // Convert Links
        Log.e("IntoAffiliateLink","\n\nFunctionCalled for "+ProcessedUrls.length);
        for (int i = 0; i < ProcessedUrls.length; i++) {
            Log.e("IntoAffiliateLink","Processing: "+ProcessedUrls[i]);
            if (Tracker[i]) {
                Log.e("IntoAffiliateLink","Tracker is true ");
                String host = getHostName(ProcessedUrls[i]);
                if(host.contains("amazon.")){
                    Log.e("IntoAffiliateLink","It is Amazon");
                    // Decides whether parameters join an existing query with "&" or start one with
                    // "?".
                    if(ProcessedUrls[i].contains("?")){
                        Log.e("IntoAffiliateLink","Having a query String");
                        // Built once from the link as it was, so each hasParameter check below
                        // sees the original query, not the edits made so far.
                        UrlQuerySanitizer queryofamazon = new UrlQuerySanitizer(ProcessedUrls[i]);
                        if(queryofamazon.hasParameter("tag")){
                            Log.e("IntoAffiliateLink","Have a tage");
                            // The lazy match runs to the next "&" or the end, and "$1" puts that
                            // "&" back. Example with tag T: "p?tag=old&x=1" becomes "p?tag=T&x=1".
                            ProcessedUrls[i] =ProcessedUrls[i].replaceAll("\\btag=.*?(&|$)", "tag=" + amazon_tag + "$1");
                        }else{
                            Log.e("IntoAffiliateLink","No Tag");
                            ProcessedUrls[i] =ProcessedUrls[i]+ "&tag=" + amazon_tag ;
                        }
                        if (queryofamazon.hasParameter("ascsubtag")) {
                            ProcessedUrls[i] =ProcessedUrls[i].replaceAll("\\bascsubtag=.*?(&|$)", "ascsubtag=" + amazon_ascsubtag + "$1");
                        }else{
                            ProcessedUrls[i] =ProcessedUrls[i]+ "&ascsubtag=" + amazon_ascsubtag;
                        }
                    }else{
                        Log.e("IntoAffiliateLink","No Query String");
                        ProcessedUrls[i] =ProcessedUrls[i]+ "?tag=" + amazon_tag + "&ascsubtag=" + amazon_ascsubtag;
                    }
                    // Removes that text wherever it occurs in the link, including inside a path
                    // segment.
                    ProcessedUrls[i] =ProcessedUrls[i].replace("ref=cm_sw_r", "");
                } else if(host.contains("flipkart.com")){
                    // Read per link; when true the link's leading address is swapped for the
                    // deep-link form below.
                    boolean is_adddl = sharedpreferences.getBoolean("is_adddl", false);
                    Log.e("IntoAffiliateLink","Tracker is true for FLipkart");
                    if(ProcessedUrls[i].contains("?")){
                        UrlQuerySanitizer queryofflipkart = new UrlQuerySanitizer(ProcessedUrls[i]);
                        if (queryofflipkart.hasParameter("affid")) {
                            ProcessedUrls[i] =ProcessedUrls[i].replaceAll("\\baffid=.*?(&|$)", "affid=" + flipkart_tag + "$1");
                        }else{
                            ProcessedUrls[i] =ProcessedUrls[i]+ "&affid=" + flipkart_tag;
                        }
                        if (queryofflipkart.hasParameter("cmpid")) {
                            // Drops the name and value but keeps the following "&":
                            // "p?cmpid=c&a=1" becomes "p?&a=1".
                            ProcessedUrls[i] =ProcessedUrls[i].replaceAll("\\bcmpid=.*?(&|$)", "$1");
                        }
                        if (queryofflipkart.hasParameter("affExtParam1")) {
                            ProcessedUrls[i] =ProcessedUrls[i].replaceAll("\\baffExtParam1=.*?(&|$)", "affExtParam1=" + flipkart_ascsubtag + "$1");
                        }else{
                            ProcessedUrls[i] =ProcessedUrls[i]+ "&affExtParam1=" + flipkart_ascsubtag;
                        }
                        if (queryofflipkart.hasParameter("affExtParam2")) {
                            // Like cmpid, the value is removed and nothing is put in its place.
                            ProcessedUrls[i] =ProcessedUrls[i].replaceAll("\\baffExtParam2=.*?(&|$)", "$1");
                        }
                    }else{
                        ProcessedUrls[i] =ProcessedUrls[i]+ "?affid=" + flipkart_tag + "&affExtParam1=" + flipkart_ascsubtag;
                    }
                    if(is_adddl) ProcessedUrls[i] =ProcessedUrls[i].replace("https://www.flipkart.com/", "http://dl.flipkart.com/dl/");
                    ProcessedUrls[i] =ProcessedUrls[i].replace("ref=cm_sw_r", "");
                }else{
                    Log.e("IntoAffiliateLink","Tracker is true for nun!");
                }
            }
        }
    }
    /**
     * Resets TrackerPointer and fills Tracker from each link's host. Tracker must already be at
     * least as long as ProcessedUrls.
     */
    public void UpdateTracker(){
        TrackerPointer=0;
        for (int i=0; i<ProcessedUrls.length;i++){
            String host = getHostName(ProcessedUrls[i]);
            if (host.contains("flipkart.com") || host.contains("amazon.")) {
                Tracker[i] = true;
            }else {
                Tracker[i] = false;
                TrackerPointer++;
            }
        }
    }
    public static String getHostName(String url) {
        try {
            String hostname = new URI(url).getHost();
            if (hostname != null && hostname.startsWith("www.")) hostname = hostname.substring(4);
            return hostname;
        } catch (URISyntaxException e) {
            return url;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.main_menu,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each item opens its settings or logs screen on top of this one; unknown ids go to the
        // default handling.
        switch (item.getItemId()){
            case R.id.menu_item_amazon_setup:
                startActivity(new Intent(this,AmazonSetting.class));
                return true;
            case R.id.menu_item_flipkart_setup:
                startActivity(new Intent(this,FlipkartSetting.class));
                return true;
            case R.id.menu_item_message_logs:
                startActivity(new Intent(this,MessageLogs.class));
                return true;
            case R.id.menu_item_telegram_setup:
                startActivity(new Intent(this,TelegramSetting.class));
                return true;
            case R.id.menu_item_preferences:
                startActivity(new Intent(this,Preferences.class));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Case-insensitive match for an http, https or ftp scheme, a colon, one or more "//" or
     * backslashes, then the longest run of characters from the bracketed set; a space ends a
     * match.
     */
    public List<String> extractUrls(String input)
    {
        List<String> result = new ArrayList<String>();

        String regex = "((https?|ftp):((//)|(\\\\))+[\\w\\d:#@%/;$()~_?\\+-=\\\\\\.&]*)";

        Pattern p = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(input);

        // find() moves past each match, so matches never overlap and follow text order.
        while (m.find())
        {
            // Each link is stored exactly as it appears in the text, in order, so the later search
            // in ReplaceLinksContent can find it literally.
            result.add(input.substring(m.start(0), m.end(0)));
        }

        return result;
    }
}
