/*
 * Tests location tracking against the backend. A ready driver's fixes reach the backend, switching
 * off stops MyService, MyService filters fixes, and isBetterLocation's rules are checked with
 * fixed numbers.
 */
package com.raltavel.ojek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LocationTest extends AppTest {

    /**
     * Longitude is always 106.8, so the backend's "lokasi" value shows which latitude was sent;
     * for example, -6.25 becomes "-6.25,106.8".
     */
    private static Location fix(String provider, double lat, float accuracy, long time) {
        Location location = new Location(provider);
        location.setLatitude(lat);
        location.setLongitude(106.8);
        location.setAccuracy(accuracy);
        location.setTime(time);
        return location;
    }

    private void switchStatus(MainActivity main, String tag) {
        main.btnStatusDriver.performClick();
        clickDialog(OK);
        // The button's tag changes only once the server's status is shown, so waiting on it waits
        // for the round trip.
        waitFor(() -> tag.equals(main.btnStatusDriver.getTag()));
    }

    @Test
    public void readyDriverIsTrackedUntilSwitchedOff() throws Exception {
        startBackend("");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("rahasia");
        MainActivity main = open(MainActivity.class);
        waitFor(() -> main.progressBar.getVisibility() == View.GONE);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        switchStatus(main, "1");
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        shadowOf(manager).simulateLocation(fix(LocationManager.GPS_PROVIDER, -6.25, 5, System.currentTimeMillis()));
        waitFor(() -> "-6.25,106.8".equals(backend.drivers.get("budi").get("lokasi")));

        switchStatus(main, "0");
        assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Switching off must also remove every PendingIntent registration with the
        // LocationManager, not only stop the service.
        assertTrue(shadowOf(manager).getLocationUpdatePendingIntents().isEmpty());
    }

    @Test
    public void serviceSendsOnlyAccurateFixesThatMoved() throws Exception {
        startBackend("");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        login("rahasia");
        // Globals outlives earlier tests, so it is cleared first.
        Globals.getInstance().setLoca(null);
        MyService service = Robolectric.buildService(MyService.class).create().startCommand(0, 1).get();
        Location first = fix(LocationManager.GPS_PROVIDER, -6.2, 10, 1000);
        service.listener.onLocationChanged(first);
        // Expected filtering: the fix at -6.2 is kept, and -6.20002, about 2 m away, is not. -6.21
        // with accuracy 30 is not kept either, so Globals still holds the first fix. The same
        // place with accuracy 10 is then sent.
        service.listener.onLocationChanged(fix(LocationManager.GPS_PROVIDER, -6.20002, 10, 2000));
        service.listener.onLocationChanged(fix(LocationManager.GPS_PROVIDER, -6.21, 30, 3000));
        assertSame(first, Globals.getInstance().getLoca());
        service.listener.onLocationChanged(fix(LocationManager.GPS_PROVIDER, -6.21, 10, 4000));
        waitFor(() -> "-6.21,106.8".equals(backend.drivers.get("budi").get("lokasi")));
    }

    @Test
    public void restartedServiceLeavesNoListenerWhenStopped() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Starting twice and then destroying must leave no listener registered, so a second start
        // cannot add a listener that destroy misses.
        Robolectric.buildService(MyService.class).create().startCommand(0, 1).startCommand(0, 2).destroy();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        assertTrue(shadowOf(manager).getLocationUpdateListeners().isEmpty());
    }

    @Test
    public void betterLocationRules() {
        MyService service = Robolectric.buildService(MyService.class).get();
        String gps = LocationManager.GPS_PROVIDER;
        // Cases against a GPS fix with accuracy 50 at 10 000 ms. A fix 2001 ms newer wins even at
        // accuracy 900, and one 2001 ms older loses even at 1. A fix 1000 ms older but 10 more
        // accurate wins. A newer fix 200 less accurate wins, while 201 less accurate loses. A
        // newer network fix only 10 less accurate loses because its provider differs.
        Location best = fix(gps, -6.2, 50, 10_000);
        assertTrue(service.isBetterLocation(best, null));
        assertTrue(service.isBetterLocation(fix(gps, -6.2, 900, 12_001), best));
        assertFalse(service.isBetterLocation(fix(gps, -6.2, 1, 7_999), best));
        assertTrue(service.isBetterLocation(fix(gps, -6.2, 40, 9_000), best));
        assertTrue(service.isBetterLocation(fix(gps, -6.2, 250, 11_000), best));
        assertFalse(service.isBetterLocation(fix(gps, -6.2, 251, 11_000), best));
        assertFalse(service.isBetterLocation(fix(LocationManager.NETWORK_PROVIDER, -6.2, 60, 11_000), best));
    }
}
