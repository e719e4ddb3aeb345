/*
 * Drives MainActivity end to end in Robolectric, with MockWebServer answering both the app's API
 * calls and its bot calls. Most tests log in through loggedIn, which also stores affiliate tags.
 * They then type a message, press convert and wait for ClearText to appear. Replies are queued
 * before each action in the order the app will send its requests. Afterwards the tests take the
 * requests back to check paths and JSON bodies, and read the log databases directly.
 */
package com.welromex.dealsgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.webkit.WebView;

import com.welromex.dealsgroup.Database.LogsLinksDatabaseHelper;
import com.welromex.dealsgroup.Database.LogsMessageDatabaseHelper;
import com.welromex.dealsgroup.Database.TelegramDatabaseHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MainActivityTest extends AppTestBase {
    /**
     * Both links are already on shop hosts, so a conversion tags them without following redirects.
     */
    static final String AMAZON = "https://www.amazon.in/dp/B01", FLIPKART = "https://www.flipkart.com/p/itm1?pid=P1";

    MainActivity loggedIn() {
        login();
        // These are the tag and sub-tag values the expected links carry.
        prefs().edit().putString("amazon_tag", "deals-21").putString("amazon_ascsubtag", "s1")
                .putString("flipkart_tag", "fkaff").putString("flipkart_ascsubtag", "fks").commit();
        return open(MainActivity.class);
    }

    static void convert(MainActivity main, String message) throws InterruptedException {
        main.xTextInputEditText.setText(message);
        main.TextConvert.performClick();
        // The tests treat ClearText becoming visible as the sign that a conversion has finished.
        waitFor(() -> main.ClearText.getVisibility() == View.VISIBLE);
    }

    @Test
    public void firstRunAuthenticatesThenOpensRegistration() throws Exception {
        // With no login stored, this false status is what sends the app to registration.
        reply("{\"status\": false, \"message\": \"Unknown user\"}");
        MainActivity main = open(MainActivity.class);
        // Lets delayed posts of up to 1.5 s run before waiting for the screen to close.
        pass(1500);
        waitFor(main::isFinishing);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/User/Authentication", request.getPath());
        // With no stored login, the token sent is empty.
        assertEquals("", body(request).getString("token"));
        assertEquals(RegisterUser.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void splashOpensMainAfterItsPause() {
        SplashScreen splash = open(SplashScreen.class);
        // 1.5 s of looper time covers the splash screen's pause.
        pass(1500);
        assertTrue(splash.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void emptyInputIsRefused() {
        MainActivity main = loggedIn();
        // A message of only spaces is refused like an empty one.
        main.xTextInputEditText.setText("   ");
        main.TextConvert.performClick();
        assertEquals("Enter Valid Message", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedTextFillsTheInput() {
        login();
        // The EXTRA_TEXT of a plain-text share intent becomes the input.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Deal " + AMAZON);
        assertEquals("Deal " + AMAZON, open(MainActivity.class, share).xTextInputEditText.getText().toString());
    }

    @Test
    public void copyTakesTheOutputAndClearBringsTheChipBack() throws Exception {
        MainActivity main = loggedIn();
        // A message with no links still completes a conversion and comes out unchanged.
        convert(main, "No links today");
        main.CopyText.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("No links today", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The redirect chip is hidden while output is shown and comes back after clear.
        assertEquals(View.GONE, main.CheckJavaRedirect.getVisibility());

        main.ClearText.performClick();
        assertEquals("", main.xTextInputEditText.getText().toString());
        assertEquals(View.VISIBLE, main.CheckJavaRedirect.getVisibility());
        assertEquals(View.GONE, main.ClearText.getVisibility());
    }

    @Test
    public void eachMenuItemOpensItsScreen() {
        MainActivity main = loggedIn();
        // items and screens are parallel arrays; each click is matched with the next started
        // intent, which getNextStartedActivity then removes.
        int[] items = {R.id.menu_item_amazon_setup, R.id.menu_item_flipkart_setup, R.id.menu_item_message_logs,
                R.id.menu_item_telegram_setup, R.id.menu_item_preferences};
        Class<?>[] screens = {AmazonSetting.class, FlipkartSetting.class, MessageLogs.class, TelegramSetting.class, Preferences.class};
        for (int i = 0; i < items.length; i++) {
            shadowOf(main).clickMenuItem(items[i]);
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void affiliateRulesRewriteOnlyShopLinks() {
        MainActivity main = loggedIn();
        prefs().edit().putBoolean("is_adddl", true).commit();
        main.ProcessedUrls = new String[]{
                "https://www.amazon.in/dp/B01?tag=old-21&ascsubtag=x&th=1",
                "https://www.amazon.in/dp/B02?th=1",
                AMAZON + "/ref=cm_sw_r_cp",
                "https://www.flipkart.com/p/itm1?pid=P1&cmpid=c1&affid=old",
                "https://example.com/x?tag=1"};
        // Fresh all-false flags, filled by UpdateTracker from ProcessedUrls before the rewrite.
        main.Tracker = new boolean[5];
        main.UpdateTracker();
        main.IntoAffiliateLink();
        // Worked cases: an old tag and subtag are replaced in place; a link with other parameters
        // gets both appended after &; a /ref= path is cut to its /_cp tail with a new query; the
        // second shop's cmpid and old affid are dropped, leaving &&, and the link moves to its
        // deep-link host; the non-shop link keeps tag=1.
        assertArrayEquals(new String[]{
                "https://www.amazon.in/dp/B01?tag=deals-21&ascsubtag=s1&th=1",
                "https://www.amazon.in/dp/B02?th=1&tag=deals-21&ascsubtag=s1",
                AMAZON + "/_cp?tag=deals-21&ascsubtag=s1",
                "http://dl.flipkart.com/dl/p/itm1?pid=P1&&affid=fkaff&affExtParam1=fks",
                "https://example.com/x?tag=1"}, main.ProcessedUrls);
    }

    @Test
    public void convertShortensShopLinksAndLogsThem() throws Exception {
        MainActivity main = loggedIn();
        // Replies are used in link order, so the first shop link gets code a1 and the second gets
        // f2.
        reply("{\"status\": true, \"code\": \"a1\"}");
        reply("{\"status\": true, \"code\": \"f2\"}");
        convert(main, "Deal " + AMAZON + " and " + FLIPKART + " see https://example.com/info");
        String output = "Deal http://localhost:8080/a1 and http://localhost:8080/f2 see https://example.com/info";
        // Each shop link becomes the server base plus its code, while the non-shop link stays as
        // it was.
        assertEquals(output, main.mtextView.getText().toString());

        RecordedRequest amazon = server.takeRequest();
        assertEquals("/api/Link/AddLink", amazon.getPath());
        JSONObject sent = body(amazon);
        assertEquals("tok", sent.getString("token"));
        // A link without a query gets ?tag=..., while one that already has a query gets
        // &affid=....
        assertEquals(AMAZON + "?tag=deals-21&ascsubtag=s1", sent.getString("longurl"));
        assertEquals(FLIPKART + "&affid=fkaff&affExtParam1=fks", body(server.takeRequest()).getString("longurl"));

        LogsMessageDatabaseHelper messages = new LogsMessageDatabaseHelper(app);
        // The stored text is the converted output, not the input.
        Cursor message = messages.GetAllData(messages.getWritableDatabase(), 1);
        message.moveToFirst();
        assertEquals(output, message.getString(1));
        LogsLinksDatabaseHelper links = new LogsLinksDatabaseHelper(app);
        // Links are stored against the message id, with the short link in column 1 and the tagged
        // original in column 2.
        Cursor link = links.GetALLByMessageData(message.getInt(0), links.getWritableDatabase());
        assertEquals(2, link.getCount());
        link.moveToFirst();
        assertEquals("http://localhost:8080/a1", link.getString(1));
        assertEquals(AMAZON + "?tag=deals-21&ascsubtag=s1", link.getString(2));
    }

    @Test
    public void withSaveLogsOffAConversionLeavesTheLogsAlone() throws Exception {
        MainActivity main = loggedIn();
        reply("{\"status\": true, \"code\": \"a1\"}");
        convert(main, "Deal " + AMAZON);
        // Turned off after the first conversion, so only that one message and its one link are
        // stored.
        prefs().edit().putBoolean("is_savelogs", false).commit();
        // Clear resets the screen so the second conversion can run.
        main.ClearText.performClick();
        reply("{\"status\": true, \"code\": \"f2\"}");
        convert(main, "Other " + FLIPKART);
        assertEquals("Other http://localhost:8080/f2", main.mtextView.getText().toString());

        LogsMessageDatabaseHelper messages = new LogsMessageDatabaseHelper(app);
        Cursor message = messages.GetAllData(messages.getWritableDatabase(), 10);
        assertEquals(1, message.getCount());
        message.moveToFirst();
        assertEquals("Deal http://localhost:8080/a1", message.getString(1));
        LogsLinksDatabaseHelper links = new LogsLinksDatabaseHelper(app);
        assertEquals(1, links.GetAllData(links.getWritableDatabase()).getCount());
    }

    @Test
    public void analyseFollowsRedirectsBeforeTagging() throws Exception {
        MainActivity main = loggedIn();
        prefs().edit().putBoolean("is_checklink", true).commit();
        // Two 302 hops: a relative Location resolved against the server, then the absolute shop
        // link, where following stops without fetching it.
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", "/hop"));
        server.enqueue(new MockResponse().setResponseCode(302).setHeader("Location", AMAZON));
        reply("{\"status\": true, \"code\": \"r3\"}");
        convert(main, "Deal http://localhost:8080/short");
        assertEquals("Deal http://localhost:8080/r3", main.mtextView.getText().toString());
        // Requests arrive in order: both redirect hops, then the shortening call with the tagged
        // final address.
        assertEquals("/short", server.takeRequest().getPath());
        assertEquals("/hop", server.takeRequest().getPath());
        assertEquals(AMAZON + "?tag=deals-21&ascsubtag=s1", body(server.takeRequest()).getString("longurl"));
    }

    @Test
    public void deepRedirectTakesTheAddressThatThePageMovesTo() throws Exception {
        MainActivity main = loggedIn();
        // With the chip checked, links are loaded in the screen's WebViews.
        main.CheckJavaRedirect.setChecked(true);
        server.enqueue(new MockResponse().setBody("<script>location='" + AMAZON + "'</script>"));
        // This false status leaves the tagged long link in the output instead of a short one.
        reply("{\"status\": false, \"message\": \"Not now\"}");
        main.xTextInputEditText.setText("Deal http://localhost:8080/js");
        main.TextConvert.performClick();
        WebView view = main.findViewById(R.id.main_webview1);
        // The WebView has started loading once its URL is the typed link.
        waitFor(() -> "http://localhost:8080/js".equals(view.getUrl()));

        // Robolectric has no browser engine: the test reports what the page does.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, AMAZON);
        shadowOf(view).getWebViewClient().onPageFinished(view, AMAZON);
        // Lets the delayed work scheduled after the page finish run.
        pass(1000);
        waitFor(() -> main.ClearText.getVisibility() == View.VISIBLE);
        assertEquals("Deal " + AMAZON + "?tag=deals-21&ascsubtag=s1", main.mtextView.getText().toString());
    }

    @Test
    public void deepRedirectShortensOnceWhenPagesFinishTogether() throws Exception {
        MainActivity main = loggedIn();
        main.CheckJavaRedirect.setChecked(true);
        reply("page");
        reply("page");
        main.xTextInputEditText.setText("See http://localhost:8080/a and http://localhost:8080/b");
        main.TextConvert.performClick();
        WebView one = main.findViewById(R.id.main_webview1), two = main.findViewById(R.id.main_webview2);
        // The second WebView gets a URL once both links are loading.
        waitFor(() -> two.getUrl() != null);
        // Both pages finish before the looper runs, so the work each schedules is queued together.
        shadowOf(one).getWebViewClient().onPageFinished(one, one.getUrl());
        shadowOf(two).getWebViewClient().onPageFinished(two, two.getUrl());
        pass(1000);
        LogsMessageDatabaseHelper messages = new LogsMessageDatabaseHelper(app);
        // Only one message is logged although two pages finished.
        assertEquals(1, messages.GetAllData(messages.getWritableDatabase(), 10).getCount());
    }

    @Test
    public void telegramSendsTheOutputToActiveDestinationsOnly() throws Exception {
        TelegramDatabaseHelper telegram = new TelegramDatabaseHelper(app);
        // Only the row whose SENDTO is 1 is meant to receive the message.
        telegram.InsertRow("On", "111:on", "-100", 1, telegram.getWritableDatabase());
        telegram.InsertRow("Off", "222:off", "-200", 0, telegram.getWritableDatabase());
        MainActivity main = loggedIn();
        convert(main, "Hello deals");
        reply("{\"ok\": true}");
        main.SendToTelegram.performClick();
        // The bot key goes in the path and the output is form-encoded into the query, with a space
        // as +.
        assertEquals("/bot111:on/sendMessage?chat_id=-100&text=Hello+deals", server.takeRequest(5, TimeUnit.SECONDS).getPath());
        // No second request arrives within 300 ms, so the inactive row got nothing.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));
    }
}
