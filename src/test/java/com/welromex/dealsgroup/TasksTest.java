package com.welromex.dealsgroup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.welromex.dealsgroup.AsyncTasks.AuthenticationsMain;
import com.welromex.dealsgroup.AsyncTasks.LinksClicksAsyncTask;
import com.welromex.dealsgroup.AsyncTasks.MainCheckShortLinkAsyncTask;
import com.welromex.dealsgroup.Database.LogsLinksDatabaseHelper;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Error paths of the tasks that the jobs rest on. */
public class TasksTest extends AppTestBase {
    final List<Object> outcome = new ArrayList<>();

    @Test
    public void authenticationReportsABadReplyAndAFailedRequest() throws Exception {
        reply("<html>maintenance</html>");
        new AuthenticationsMain("tok", "7", "http://localhost:8080/api/User/Authentication",
                (status, message) -> outcome.add(status + " " + message)).execute();
        waitFor(() -> outcome.size() == 1);
        server.shutdown();
        new AuthenticationsMain("tok", "7", "http://localhost:8080/api/User/Authentication",
                (status, message) -> outcome.add(status + " " + message)).execute();
        waitFor(() -> outcome.size() == 2);
        assertEquals(List.of("false Sorry, Invalid Response", "false Response Failed"), outcome);
    }

    @Test
    public void aFailedHopKeepsTheAddressReachedAndShopLinksAreLeftAlone() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(301).setHeader("Location", "http://localhost:1/gone"));
        String[] urls = {"http://localhost:8080/s", "https://www.flipkart.com/p/itm1"};
        new MainCheckShortLinkAsyncTask(app, urls, new boolean[]{false, true}, (checked, tracker, error) -> {
            outcome.add(checked);
            outcome.add(error);
        }).execute();
        waitFor(() -> outcome.size() == 2);
        assertArrayEquals(new String[]{"http://localhost:1/gone", "https://www.flipkart.com/p/itm1"}, (String[]) outcome.get(0));
        assertFalse(((String) outcome.get(1)).isEmpty());
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void refusedClicksChangeNothing() throws Exception {
        LogsLinksDatabaseHelper links = new LogsLinksDatabaseHelper(app);
        links.InsertRow("http://localhost:8080/a1", "https://www.amazon.in/dp/B01", 1, "2026-12-01 10:00", links.getWritableDatabase());
        reply("{\"status\": false, \"message\": \"Unknown code\"}");
        new LinksClicksAsyncTask(app, 1, "tok", "7", "a1", "http://localhost:8080/api/Link/Clicks",
                (status, clicks) -> outcome.add(status + " " + clicks)).execute();
        waitFor(() -> outcome.size() == 1);
        assertEquals("false 0", outcome.get(0));
        Cursor row = links.GetALLByMessageData(1, links.getWritableDatabase());
        row.moveToFirst();
        assertTrue(row.isNull(3));
    }
}
