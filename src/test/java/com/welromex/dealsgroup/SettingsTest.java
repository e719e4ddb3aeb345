package com.welromex.dealsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class SettingsTest extends AppTestBase {
    @Test
    public void amazonAndFlipkartTagsAreSavedAndShownAgain() {
        AmazonSetting amazon = open(AmazonSetting.class);
        amazon.AmazonId.setText("deals-21");
        amazon.AmazonSubId.setText("sub1");
        amazon.xButton.performClick();
        assertTrue(amazon.isFinishing());
        assertEquals("deals-21", prefs().getString("amazon_tag", ""));
        assertEquals("sub1", open(AmazonSetting.class).AmazonSubId.getText().toString());

        FlipkartSetting flipkart = open(FlipkartSetting.class);
        flipkart.FlipkartId.setText("fkaff");
        flipkart.FlipkartSubId.setText("fksub");
        flipkart.xButton.performClick();
        assertEquals("fksub", prefs().getString("flipkart_ascsubtag", ""));
        assertEquals("fkaff", open(FlipkartSetting.class).FlipkartId.getText().toString());
    }

    @Test
    public void turningCheckLinkOffTurnsDeepLinkOffAndHidesItsRow() {
        prefs().edit().putBoolean("is_checklink", true).putBoolean("is_deeplink", true).commit();
        Preferences screen = open(Preferences.class);
        assertEquals(View.VISIBLE, screen.linearLayoutCheck.getVisibility());
        assertTrue(screen.IsDeeplinkSwitch.isChecked());

        screen.IsChecklinkSwitch.performClick();
        assertFalse(prefs().getBoolean("is_checklink", true));
        assertFalse(prefs().getBoolean("is_deeplink", true));
        assertFalse(screen.IsDeeplinkSwitch.isChecked());
        assertEquals(View.GONE, screen.linearLayoutCheck.getVisibility());
    }
}
