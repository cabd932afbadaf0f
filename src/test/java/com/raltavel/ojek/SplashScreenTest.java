/*
 * Starts the launcher screen the way the system would, lets main-looper time pass, then checks
 * where it leads: the login screen when no login is saved, or the dashboard when isLogin is set,
 * in which case the launch extras act and order_id stay stored for the order screens.
 */
package com.raltavel.ojek;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashScreenTest extends AppTest {

    private void launch(Intent intent) {
        Robolectric.buildActivity(SplashScreen.class, intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        // Advancing the main looper's clock by two seconds runs delayed posts without waiting in
        // real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void opensLoginWhenNobodyIsLoggedIn() {
        launch(new Intent(app, SplashScreen.class));
        started(MainLogin.class);
    }

    @Test
    public void opensDashboardAndKeepsTheNotificationWhenLoggedIn() {
        Session.loginEditor(app).putBoolean("isLogin", true).commit();
        launch(new Intent(app, SplashScreen.class).putExtra("act", "cancel").putExtra("order_id", "7"));
        started(MainActivity.class);
        assertEquals("cancel", PreferenceManager.getDefaultSharedPreferences(app).getString("act", null));
        assertEquals("7", Session.fcm(app).getString("order_id", null));
    }
}
