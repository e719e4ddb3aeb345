package com.welromex.dealsgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterUserTest extends AppTestBase {
    @Test
    public void registeringStoresTheLoginAndRestartsThroughSplash() throws Exception {
        reply("{\"status\": true, \"id\": 12, \"token\": \"tk-9\"}");
        RegisterUser screen = open(RegisterUser.class);
        screen.Register.performClick();
        waitFor(screen::isFinishing);
        RecordedRequest request = server.takeRequest();
        assertEquals("/api/User/AddUser", request.getPath());
        assertFalse(body(request).getString("captcha").isEmpty());
        assertTrue(prefs().getBoolean("Login", false));
        assertEquals("12", prefs().getString("User", ""));
        assertEquals("tk-9", prefs().getString("Token", ""));
        assertEquals(SplashScreen.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void aRefusalIsShownAndNothingIsStored() throws Exception {
        reply("{\"status\": false, \"message\": \"Captcha rejected\"}");
        RegisterUser screen = open(RegisterUser.class);
        screen.Register.performClick();
        waitFor(() -> "Failed: Captcha rejected".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        assertFalse(prefs().getBoolean("Login", false));
    }
}
