/*
 * Drives the login screen against a seeded backend and checks both outcomes: the right password
 * saves the login, opens the dashboard titled with the driver's name and makes later requests
 * carry the token, while a refused one shows the server's message and leaves no token and no new
 * screen.
 */
package com.raltavel.ojek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainLoginTest extends AppTest {

    @Test
    public void goodCredentialsStoreTheSessionAndOpenTheDashboard() throws Exception {
        startBackend("");
        login("rahasia");
        started(MainActivity.class);
        assertTrue(Session.login(app).getBoolean("isLogin", false));
        MainActivity main = open(MainActivity.class);
        assertEquals("Budi Santoso", main.toolbar.getTitle());
        // The Authorization header must be built from the token saved at login, so the saved token
        // and the one sent must agree.
        assertEquals("Bearer " + Session.getApiToken(app), MyConfig.getHttpHeaders(app).get("Authorization"));
    }

    @Test
    public void wrongCredentialsShowTheServersMessageAndStay() throws Exception {
        startBackend("");
        MainLogin login = login("salah");
        assertEquals("Username atau password salah.", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(Session.getApiToken(app));
    }
}
