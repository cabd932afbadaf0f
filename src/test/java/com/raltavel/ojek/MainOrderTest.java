/*
 * Exercises the active-order screen as the dashboard opens it: the backend is seeded with order 5
 * for budi in a given status, and after login the dashboard starts the order screen. The tests
 * cover its texts, the bottom sheet, navigation and call intents, the confirmed status steps from
 * 1 to 2 to 3, cancelling with a reason, and leaving when the order is cancelled elsewhere.
 * Permissions are granted before login so the screen has them from its first start. Two tests
 * reach into networking, through the process-wide proxy selector or the shared request queue, to
 * control when requests leave.
 */
package com.raltavel.ojek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.RequestQueue;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainOrderTest extends AppTest {

    /** Order 5, given to budi with the status, opened the way the dashboard opens it. */
    private MainOrder openOrder(String jasa, String status, String... permissions) throws Exception {
        startBackend(order("5", jasa, "budi", status));
        shadowOf(app).grantPermissions(permissions);
        login("rahasia");
        started(MainActivity.class);
        // The dashboard is opened only for its side effect: with an active order it starts
        // MainOrder, which the next line expects.
        open(MainActivity.class);
        started(MainOrder.class);
        return open(MainOrder.class);
    }

    private static String text(MainOrder order, int id) {
        // findViewById gives null for an id that is not in the current layout, so a wrong id ends
        // in a NullPointerException here.
        return ((TextView) order.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCourierOrderWithItsDetails() throws Exception {
        // The location permission lets the map turn on its my-location layer, which the map
        // callback below checks.
        MainOrder order = openOrder("kurir", "1", Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals("Jasa Kurir #5", text(order, R.id.tvJasaTeks));
        assertEquals(" : Andi", text(order, R.id.tvNamaCustomerBaru));
        assertEquals("Stasiun", text(order, R.id.textViewLokasiJemputTeks));
        assertEquals("Rp. 15.000", text(order, R.id.textViewBiaya));
        assertEquals(View.VISIBLE, order.findViewById(R.id.lyt_penerimaBaru).getVisibility());
        assertEquals(" : Dewi", text(order, R.id.tvNamaPenerima));
        // Exactly one view must have been placed in the tooltip frame by the time the screen is
        // open.
        assertEquals(1, ((ViewGroup) order.findViewById(R.id.activity_main_tooltipframelayout)).getChildCount());
        assertEquals("Klik Jika Telah Bertemu Pemesan", text(order, R.id.appCompatButtonStatus));
        ((SupportMapFragment) order.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(map -> assertTrue(map.isMyLocationEnabled()));

        // The detail dialog lists the courier fields in this order; 65.000 is biaya 15.000 plus
        // talangan 50.000, the total the backend computes for kurir orders.
        order.findViewById(R.id.imageViewDetail).performClick();
        String detail = dialogTexts();
        // Passing the dialog text as the message prints it when the match fails.
        assertTrue(detail, detail.contains("Tutup\nJASA KURIR\nOrder ID #5\n : Andi\n : Dewi\nKue\nPagar hijau\nRp. 50.000\nPenerima\nRp. 15.000\nPengirim\nRp. 65.000"));
    }

    @Test
    public void sheetNavigationCallsAndChat() throws Exception {
        // An ojek order has no recipient, so the recipient block is hidden; CALL_PHONE is granted
        // so the phone button can start a call directly.
        MainOrder order = openOrder("ojek", "1", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE);
        assertEquals(View.GONE, order.findViewById(R.id.lyt_penerimaBaru).getVisibility());
        String words = texts(order.getWindow().getDecorView());
        assertTrue(words, words.contains("Telepon\nChat\n") && words.contains("Arah\n"));
        BottomSheetBehavior<View> sheet = BottomSheetBehavior.from(order.findViewById(R.id.bottom_sheet));
        // Each tap flips the sheet, first collapsing it from where it starts and then expanding it
        // again; the state is polled because it settles after the click rather than on it.
        order.findViewById(R.id.fab_directions).performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_COLLAPSED);
        order.findViewById(R.id.fab_directions).performClick();
        waitFor(() -> sheet.getState() == BottomSheetBehavior.STATE_EXPANDED);

        order.findViewById(R.id.textViewLokasiTujuanTeks).performClick();
        // The google.navigation URI asks Google Maps for turn-by-turn directions to the
        // destination coordinates, with mode=d for driving.
        assertEquals("google.navigation:q=-6.2,106.8&mode=d", shadowOf(app).getNextStartedActivity().getDataString());
        order.findViewById(R.id.ImageButtonPhone).performClick();
        Intent call = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:0812", call.getDataString());
        order.findViewById(R.id.ImageButtonChat).performClick();
        assertEquals("Afwan, Fitur ini belum diaktifkan.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void callingWithoutThePermissionAsksForIt() throws Exception {
        MainOrder order = openOrder("kurir", "1", Manifest.permission.ACCESS_FINE_LOCATION);
        // callPenerima is called directly with a null View; without CALL_PHONE it must ask for the
        // permission instead of starting a call.
        order.callPenerima(null);
        assertNotEquals(Intent.ACTION_CALL, shadowOf(app).getNextStartedActivity().getAction());
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(order).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        // Once granted, the same call goes to the recipient's number 0813, not the 0812 used by
        // the phone button in the ojek test.
        order.callPenerima(null);
        assertEquals("tel:0813", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void advancesToCarryingThenFinishes() throws Exception {
        MainOrder order = openOrder("ojek", "1", Manifest.permission.ACCESS_FINE_LOCATION);
        // The status button only opens a confirmation dialog; the change is sent after the
        // dialog's confirming button.
        order.findViewById(R.id.appCompatButtonStatus).performClick();
        assertTrue(dialogTexts().contains("GANTI STATUS ORDERAN"));
        clickDialog(OK);
        // The button text changes only after the backend accepts status 2, so waiting for it
        // covers the round trip; then the server table and the saved order both hold 2.
        waitFor(() -> text(order, R.id.appCompatButtonStatus).equals("Klik Jika Transaksi Selesai"));
        assertEquals("2", backend.orders.get("5").get("order_status"));
        assertEquals("2", Session.order(app).getString("order_status", null));
        assertEquals("-6.3,106.9", order.lokasiJemput);
        View bermasalah = order.findViewById(R.id.appCompatButtonBermasalah);
        // getCurrent unwraps a state-dependent background to the drawable actually shown before
        // its color is read.
        assertEquals(app.getColor(R.color.grey), ((GradientDrawable) bermasalah.getBackground().getCurrent()).getColor().getDefaultColor());

        // The second confirmation moves the order to 3; the screen then clears the saved order id
        // to an empty string, returns to the dashboard and finishes.
        order.findViewById(R.id.appCompatButtonStatus).performClick();
        clickDialog(OK);
        started(MainActivity.class);
        assertEquals("3", backend.orders.get("5").get("order_status"));
        assertEquals("", Session.order(app).getString("order_id", null));
        assertTrue(order.isFinishing());
    }

    @Test
    public void routeIsAskedForWhileTheScreenRuns() throws Exception {
        CountDownLatch opened = new CountDownLatch(1);
        AtomicBoolean asked = new AtomicBoolean(), held = new AtomicBoolean();
        ProxySelector system = ProxySelector.getDefault();
        // select runs on the thread that opens the connection. If the Directions request were made
        // on the thread running openOrder, the latch could only be counted down after openOrder
        // returned, so select would wait the full 3 seconds and set held. asked shows the request
        // was made at all.
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // Only requests to the Maps web host are held; all others, the local backend
                // included, go straight to the system selector.
                if (uri.getHost().equals("maps.googleapis.com")) {
                    try {
                        if (!opened.await(3, TimeUnit.SECONDS)) held.set(true);
                    } catch (InterruptedException e) {
                        throw new RuntimeException(e);
                    }
                    asked.set(true);
                }
                // Delegating keeps the system's real proxy choice, so the request itself proceeds
                // as usual.
                return system.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
        try {
            openOrder("ojek", "1", Manifest.permission.ACCESS_FINE_LOCATION);
            opened.countDown();
            waitFor(asked::get);
            assertFalse(held.get());
        } finally {
            // The default selector is process-wide, so it is restored even when an assertion
            // fails, or later tests would still be intercepted.
            ProxySelector.setDefault(system);
        }
    }

    @Test
    public void refusedStatusChangeShowsTheMessageAndReturns() throws Exception {
        MainOrder order = openOrder("ojek", "1", Manifest.permission.ACCESS_FINE_LOCATION);
        // With status 0 the backend no longer counts order 5 as the driver's active order, so the
        // change is refused with that message and the screen returns to the dashboard.
        backend.orders.get("5").put("order_status", "0");
        order.findViewById(R.id.appCompatButtonStatus).performClick();
        clickDialog(OK);
        started(MainActivity.class);
        assertEquals("Order tidak ditemukan atau sudah tidak aktif.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cancelsWithTheChosenReasonWhileTheLocationIsSent() throws Exception {
        MainOrder order = openOrder("ojek", "1", Manifest.permission.ACCESS_FINE_LOCATION);
        // The shared Volley queue is reached by reflection and stopped, so new requests wait in it
        // unsent; this lets the location update be queued behind the cancellation before either
        // reaches the backend.
        Field field = MySingleton.class.getDeclaredField("requestQueue");
        field.setAccessible(true);
        RequestQueue queue = (RequestQueue) field.get(MySingleton.getInstance(app));
        queue.stop();
        order.findViewById(R.id.appCompatButtonBermasalah).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Three cancel reasons are offered; position 1 picks the second, which the backend must
        // record as Order Fiktif.
        assertEquals(3, dialog.getListView().getCount());
        dialog.getListView().performItemClick(null, 1, 1);
        clickDialog(OK);
        // The position update is queued while the queue is stopped, so once start runs both it and
        // the cancellation are sent, and both are checked below.
        new DriverLokasi(app).update("-6.25,106.8");
        queue.start();
        started(MainActivity.class);
        assertEquals("-6.25,106.8", backend.drivers.get("budi").get("lokasi"));
        assertEquals("0", backend.orders.get("5").get("order_status"));
        assertEquals("Order Fiktif", backend.orders.get("5").get("keterangan"));
        assertEquals("", Session.order(app).getString("order_id", null));
    }

    @Test
    public void cancelledFromOutsideLeavesTheOrder() throws Exception {
        MainOrder order = openOrder("ojek", "1", Manifest.permission.ACCESS_FINE_LOCATION);
        // act=cancel is the same key the splash screen copies from a launch intent's act extra;
        // the open order screen must react to it without any request.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("act", "cancel").commit();
        started(MainActivity.class);
        assertEquals("Orderan ini telah dibatalkan.", ShadowToast.getTextOfLatestToast());
        assertEquals("", Session.order(app).getString("order_id", null));
        assertTrue(order.isFinishing());
    }

    @Test
    public void statusStepsOneAtATime() {
        assertEquals("2", OrderStatus.statusDiUbahKe("1"));
        assertEquals("3", OrderStatus.statusDiUbahKe("2"));
        // After 3 the next status is 0, not 4.
        assertEquals("0", OrderStatus.statusDiUbahKe("3"));
    }
}
