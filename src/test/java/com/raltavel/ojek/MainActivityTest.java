/*
 * Tests the dashboard against the seeded backend: balances and today's orders, status switching
 * and its failure, and redirects for a missing or inactive login. It also covers an active order,
 * the menu, logout and the cancelled-order notice. Most tests go through dashboard, which logs in,
 * consumes the MainActivity start that login made, and opens a fresh MainActivity once loading is
 * done.
 */
package com.raltavel.ojek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    private MainActivity dashboard(String seed) throws Exception {
        startBackend(seed);
        login("rahasia");
        // Consumes the start that login recorded, so later started calls see only starts made by
        // the dashboard.
        started(MainActivity.class);
        MainActivity main = open(MainActivity.class);
        waitFor(() -> main.progressBar.getVisibility() == View.GONE);
        return main;
    }

    @Test
    public void showsBalancesTodaysOrdersAndStatus() throws Exception {
        // Order 1 is an ojek trip with status 3 and order 2 a courier job with status 0, each with
        // biaya 15000. Only one is expected in saldo and point, while today's list shows both.
        MainActivity main = dashboard(order("1", "ojek", "budi", "3") + order("2", "kurir", "budi", "0"));
        assertEquals("Rp. 15.000", main.textViewSaldo.getText().toString());
        assertEquals("1 Point", main.textViewPoint.getText().toString());
        assertEquals("Rp. 15.000", main.textViewSaldoHarIni.getText().toString());
        assertEquals(2, main.recyclerView.getAdapter().getItemCount());
        assertEquals("TIDAK NGOJEK", main.btnStatusDriver.getText().toString());
        assertEquals("0", main.btnStatusDriver.getTag());
        // On creation the dashboard asks for fine location with request code 34.
        assertEquals(34, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void tappingTheEmptyDaysCardShowsItsText() throws Exception {
        MainActivity main = dashboard("");
        waitFor(() -> main.recyclerView.getChildCount() == 1);
        View card = main.recyclerView.getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A DOWN and an UP five pixels inside the only card form a tap that
        // RecyclerItemClickListener turns into onItemClick.
        main.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, card.getLeft() + 5, card.getTop() + 5, 0));
        main.recyclerView.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, card.getLeft() + 5, card.getTop() + 5, 0));
        assertEquals("Data tidak ada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void redirectsToLoginWhenLoggedOut() throws Exception {
        startBackend("");
        // No login was made, so the session is empty and the dashboard is expected to send the
        // user to MainLogin and finish.
        MainActivity main = open(MainActivity.class);
        started(MainLogin.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void inactiveAccountIsLoggedOutWithADialog() throws Exception {
        MainActivity main = dashboard("driver.budi.aktif=false\n" + order("5", "ojek", "budi", "1"));
        assertFalse(main.isFinishing());
        // For an inactive account, the order and login preferences are expected to be cleared
        // before the dialog's OK is pressed; OK then opens MainLogin.
        assertTrue(Session.order(app).getAll().isEmpty());
        assertTrue(dialogTexts().contains("AKUN NON-AKTIF"));
        assertTrue(dialogTexts().contains("dinonaktifkan"));
        assertTrue(Session.login(app).getAll().isEmpty());
        clickDialog(OK);
        started(MainLogin.class);
    }

    @Test
    public void activeOrderIsSavedAndOpened() throws Exception {
        // With driver status 1 and an order that has no driver, the dashboard is expected to save
        // order 5 in the order preferences and open MainOrder. The backend is expected to set the
        // driver's status to 2.
        startBackend("driver.budi.status=1\n" + order("5", "kurir", null, null));
        login("rahasia");
        started(MainActivity.class);
        MainActivity main = open(MainActivity.class);
        started(MainOrder.class);
        assertTrue(main.isFinishing());
        assertEquals("5", Session.order(app).getString("order_id", null));
        assertEquals("Dewi", Session.order(app).getString("nama_penerima", null));
        assertEquals("2", backend.drivers.get("budi").get("status"));
    }

    @Test
    public void switchingStatusShowsTheServersStatus() throws Exception {
        MainActivity main = dashboard("");
        main.btnStatusDriver.performClick();
        assertTrue(dialogTexts().contains("Konfirmasi Ganti Status"));
        clickDialog(OK);
        waitFor(() -> "1".equals(main.btnStatusDriver.getTag()));
        assertEquals("SIAP NGOJEK", main.btnStatusDriver.getText().toString());
        // The ready label comes with the primary rounded background.
        assertEquals(R.drawable.btn_rounded_primary, shadowOf(main.btnStatusDriver.getBackground()).getCreatedFromResId());
        assertEquals("1", backend.drivers.get("budi").get("status"));
    }

    @Test
    public void failedSwitchRestoresTheLabel() throws Exception {
        MainActivity main = dashboard("");
        // With the backend stopped, the switch request fails; the button is enabled again and
        // keeps the old label and tag.
        backend.stop();
        main.btnStatusDriver.performClick();
        clickDialog(OK);
        waitFor(() -> main.btnStatusDriver.isEnabled());
        assertEquals("TIDAK NGOJEK", main.btnStatusDriver.getText().toString());
        assertEquals("0", main.btnStatusDriver.getTag());
    }

    @Test
    public void menuOpensRefreshAboutAndProfile() throws Exception {
        MainActivity main = dashboard("");
        shadowOf(main).clickMenuItem(R.id.action_tentang);
        started(MainTentangKami.class);
        shadowOf(main).clickMenuItem(R.id.action_profil);
        started(MainProfil.class);
        assertTrue(texts(open(MainProfil.class).getWindow().getDecorView()).contains("Budi Santoso\nUsername : budi\nNo. HP : 0811"));
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Refresh restarts through SplashScreen and finishes the dashboard.
        started(SplashScreen.class);
        assertTrue(main.isFinishing());
    }

    @Test
    public void logoutEndsTheTokenAndClearsTheSessions() throws Exception {
        MainActivity main = dashboard("");
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertTrue(dialogTexts().contains("Anda Yakin ingin Keluar dari Aplikasi ?"));
        clickDialog(OK);
        started(MainLogin.class);
        // Logout must end the token on the backend as well as clear both local preferences.
        assertTrue(backend.tokens.isEmpty());
        assertTrue(Session.login(app).getAll().isEmpty());
        assertTrue(Session.order(app).getAll().isEmpty());
    }

    @Test
    public void depositInfoDialog() throws Exception {
        // infoRekening accepts a null view.
        dashboard("").infoRekening(null);
        assertTrue(dialogTexts().contains("INFORMASI SETORAN"));
    }

    @Test
    public void cancelledOrderNoticeIsShownUntilOk() throws Exception {
        dashboard("");
        // Writing order_id and act=cancel into the default preferences while the dashboard is
        // shown is enough to raise the notice, and OK clears that file.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("order_id", "7").putString("act", "cancel").commit();
        assertTrue(dialogTexts().contains("ORDER NO #7 BATAL"));
        clickDialog(OK);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getAll().isEmpty());
    }

    @Test
    public void pausedDashboardShowsTheCancelNoticeOnlyWhenResumed() throws Exception {
        startBackend("");
        login("rahasia");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> controller.get().progressBar.getVisibility() == View.GONE);
        controller.pause();
        // While the dashboard is paused, the same write shows nothing; the notice appears only
        // after resume.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("order_id", "7").putString("act", "cancel").commit();
        assertNull(ShadowDialog.getLatestDialog());
        controller.resume();
        assertTrue(dialogTexts().contains("ORDER NO #7 BATAL"));
    }
}
