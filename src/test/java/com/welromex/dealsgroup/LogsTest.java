/*
 * Checks the two log screens against real databases in Robolectric's application context. Rows are
 * stored through the helpers, the screen is opened, and the texts of the laid-out RecyclerView
 * children are read. One test follows a message tap to the intent for LinksLogs. The other checks
 * a link's stored data, fetches its clicks from the server, checks the code sent and the refreshed
 * count, then copies the message.
 */
package com.welromex.dealsgroup;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.Database.LogsLinksDatabaseHelper;
import com.welromex.dealsgroup.Database.LogsMessageDatabaseHelper;

import org.junit.Test;

public class LogsTest extends AppTestBase {
    LogsMessageDatabaseHelper messages = new LogsMessageDatabaseHelper(app);

    int storeMessage(String text) {
        // Returns the new row id, which the tests pass on as the LinkId extra.
        return (int) messages.InsertRow(text, "2026-12-01 10:00", messages.getWritableDatabase());
    }

    static String text(RecyclerView list, int item, int view) {
        // Reads a laid-out child by its index among the visible items.
        return ((TextView) list.getChildAt(item).findViewById(view)).getText().toString();
    }

    @Test
    public void messagesAreListedNewestFirstAndOpenTheirLinks() {
        storeMessage("Older deal");
        int newest = storeMessage("Newer deal");
        MessageLogs screen = open(MessageLogs.class);
        RecyclerView list = screen.MessageLogRecycler;
        assertEquals(2, list.getChildCount());
        // The message stored last is listed first.
        assertEquals("Newer deal", text(list, 0, R.id.message_logs_item_msg));

        list.getChildAt(0).performClick();
        Intent started = nextStarted();
        assertEquals(LinksLogs.class.getName(), started.getComponent().getClassName());
        // The intent carries the tapped row's id; 0 is only the default for a missing extra.
        assertEquals(newest, started.getIntExtra("LinkId", 0));
    }

    @Test
    public void linksLogShowsTheMessageItsLinksAndFetchedClicks() throws Exception {
        // The login supplies the token and user that the clicks request sends.
        login();
        int id = storeMessage("Deal http://localhost:8080/a1");
        LogsLinksDatabaseHelper links = new LogsLinksDatabaseHelper(app);
        // The row's id is the message id, which ties the link to that message on the links screen.
        links.InsertRow("http://localhost:8080/a1", "https://www.amazon.in/dp/B01?tag=t", id, "2026-12-01 10:00", links.getWritableDatabase());
        LinksLogs screen = open(LinksLogs.class, new Intent(app, LinksLogs.class).putExtra("LinkId", id));
        assertEquals("Deal http://localhost:8080/a1", screen.LongMessage.getText().toString());
        assertEquals("2026-12-01 10:00", screen.AddedDate.getText().toString());
        RecyclerView list = screen.LinksLogRecycler;
        assertEquals("https://www.amazon.in/dp/B01?tag=t", text(list, 0, R.id.links_logs_item_original));
        // No clicks have been fetched yet, so the NULL column shows a dash.
        assertEquals("Clicks: -", text(list, 0, R.id.links_logs_item_clicks));

        reply("{\"status\": true, \"clicks\": 5}");
        list.getChildAt(0).findViewById(R.id.links_logs_item_get_clicks).performClick();
        // Polls until the reply has been stored and the list shows the new count of 5.
        waitFor(() -> list.getChildCount() == 1 && "Clicks: 5".equals(text(list, 0, R.id.links_logs_item_clicks)));
        // The request the button sent carries the short link with its domain stripped.
        assertEquals("a1", body(server.takeRequest()).getString("code"));

        screen.CopyMessage.performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Deal http://localhost:8080/a1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
