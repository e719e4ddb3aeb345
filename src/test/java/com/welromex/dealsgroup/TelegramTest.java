package com.welromex.dealsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.welromex.dealsgroup.Database.TelegramDatabaseHelper;

import okhttp3.mockwebserver.MockResponse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TelegramTest extends AppTestBase {
    TelegramDatabaseHelper telegram = new TelegramDatabaseHelper(app);

    int active() {
        return telegram.GetAllActiveData(telegram.getWritableDatabase()).getCount();
    }

    @Test
    public void addingADestinationChecksItWithTheBot() throws Exception {
        TelegramSettingAdd screen = open(TelegramSettingAdd.class);
        screen.xButton.performClick();
        assertEquals("Enter Reference Name", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());

        screen.TelegramName.setText("Deals");
        screen.TelegramApi.setText("123:bad");
        screen.TelegramChat.setText("-100");
        server.enqueue(new MockResponse().setResponseCode(401).setBody("{\"ok\": false, \"error_code\": 401, \"description\": \"Unauthorized\"}"));
        screen.xButton.performClick();
        waitFor(() -> "Unauthorized".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Deals", screen.TelegramName.getText().toString());
        assertEquals(0, active());

        reply("<html>Bad Gateway</html>");
        screen.xButton.performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("JSONException"));
        assertEquals("Deals", screen.TelegramName.getText().toString());
        assertEquals(0, active());

        screen.TelegramApi.setText("123:good");
        reply("{\"ok\": true, \"result\": {\"message_id\": 1}}");
        screen.xButton.performClick();
        waitFor(() -> screen.TelegramName.getText().length() == 0);
        server.takeRequest();
        server.takeRequest();
        assertEquals("/bot123:good/sendMessage?chat_id=-100&text=Connected+As+Deals", server.takeRequest().getPath());
        assertEquals(1, active());
        pass(500);
        waitFor(screen::isFinishing);
    }

    @Test
    public void theListSwitchesAndDeletesDestinations() {
        telegram.InsertRow("First", "1:a", "-1", 1, telegram.getWritableDatabase());
        telegram.InsertRow("Second", "2:b", "-2", 1, telegram.getWritableDatabase());
        RecyclerView list = open(TelegramSetting.class).TelegramRecycler;
        assertEquals(2, list.getChildCount());

        ((Switch) list.getChildAt(0).findViewById(R.id.telegram_item_sendto)).performClick();
        assertEquals(1, active());
        assertFalse(((Switch) list.getChildAt(0).findViewById(R.id.telegram_item_sendto)).isChecked());

        list.getChildAt(0).findViewById(R.id.telegram_item_delete).performClick();
        pass(100);
        assertEquals(1, list.getChildCount());
        assertEquals(1, telegram.GetAllData(telegram.getWritableDatabase()).getCount());
    }
}
