/*
 * Shows a driver's current order on a map under a bottom sheet of order details, and moves that
 * order through its statuses. onCreate copies the order from Session.order into the string fields,
 * fills the views and wires the buttons. initMapFragment then asks the Directions API, off the UI
 * thread, for a route from lokasiDriver to lokasiJemput and draws it. The status button sends an
 * update to the server: on success status "1" becomes "2" and the route is redrawn from pickup to
 * destination, while status "2" clears the stored order and returns to MainActivity. Cancelling
 * either posts a chosen reason to the server or reacts to act = "cancel" in the default
 * preferences, and both paths end in doCancel.
 */
package com.raltavel.ojek;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.android.volley.Request;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.maps.DirectionsApi;
import com.google.maps.GeoApiContext;
import com.google.maps.android.PolyUtil;
import com.google.maps.errors.ApiException;
import com.google.maps.model.DirectionsResult;
import com.google.maps.model.DirectionsRoute;
import com.google.maps.model.TravelMode;
import com.nhaarman.supertooltips.ToolTip;
import com.nhaarman.supertooltips.ToolTipRelativeLayout;
import com.nhaarman.supertooltips.ToolTipView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the preference listener so that writing "cancel" under the key act in the default
 * SharedPreferences ends the order on this screen while it exists; see onSharedPreferenceChanged.
 */
public class MainOrder extends AppCompatActivity implements SharedPreferences.OnSharedPreferenceChangeListener{

    private View parent_view;
    /**
     * Always 0, and used as the index of the first route and of that route's first leg in every
     * DirectionsResult read below, so only one route and one leg are ever drawn.
     */
    private static final int overview = 0;
    /**
     * Static, so all instances share one context, built lazily by getGeoContext.
     */
    private static GeoApiContext geoApiContext;
    private BottomSheetBehavior bottomSheetBehavior;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Request code sent with the CALL_PHONE permission request by all three call handlers.
     */
    private static int REQUEST_CALL_PHONE = 111;
    protected Context context;
    private ToolTipRelativeLayout mToolTipFrameLayout;
    private ToolTipView mDetailToolTipView;
    /**
     * Copied from Session.order in onCreate. Coordinates (lokasiDriver, lokasiJemput,
     * lokasiTujuan) are "lat,lng" strings that getLatLangFromString and getDirectionsDetails
     * parse. lokasiDriver and lokasiJemput are later rewritten in memory and then no longer mirror
     * the session. The courier-only values stay null unless orderJasa is "kurir".
     */
    String orderId,
            orderStatus,
            lokasiJemput,
            lokasiJemputTeks,
            lokasiTujuan,
            lokasiTujuanTeks,
            lokasiDriver,
            biaya,
            biayaTeks,
            namaCustomer,
            hpCustomer,
            orderJasa,
            orderJasaTeks,
            namaPenerima,
            nohpPenerima,
            barang,
            talangan_teks,
            talangan_dibayar,
            jasa_dibayar,
            total_teks,
            total,
            dibayar,
            keterangan,
            jarak,
            patokan,
            talangan;
    ProgressBar progressBar;
    AppCompatButton appCompatButtonBermasalah;
    AppCompatButton appCompatButtonStatus;
    ImageButton imageButtonPhone, imageButtonChat, imageButtonMap, imageButtonPhoneP, imageButtonChatP, imageButtonMapP;
    DirectionsResult result;
    /**
     * Cancel reasons shown in showConfirmDialogBatal. The text of the chosen entry is sent as
     * keterangan, and the first entry is the preselected default.
     */
    private static final String[] keteranganBatal = new String[]{
            "Bukan Mahram", "Order Fiktif", "Alasan Lain"
    };
    /**
     * Reason currently checked in the cancel dialog. It is reset to the first entry each time the
     * dialog opens.
     */
    private String keteranganYangDiPilih;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_sheet_map);

        parent_view = findViewById(android.R.id.content);


        context = this;

        mToolTipFrameLayout = findViewById(R.id.activity_main_tooltipframelayout);

        // get orderStatus data
        orderId = Session.order(context).getString("order_id", null);
        orderJasa = Session.order(context).getString("order_jasa", null);
        orderJasaTeks = Session.order(context).getString("order_jasa_teks", null);
        orderStatus = Session.order(context).getString("order_status", null);
        lokasiDriver = Session.order(context).getString("lokasi_driver", null);
        lokasiJemput = Session.order(context).getString("lokasi_jemput", null);
        lokasiJemputTeks = Session.order(context).getString("lokasi_jemput_teks", null);
        lokasiTujuan = Session.order(context).getString("lokasi_tujuan", null);
        lokasiTujuanTeks = Session.order(context).getString("lokasi_tujuan_teks", null);
        biaya = Session.order(context).getString("biaya", null);
        biayaTeks = Session.order(context).getString("biaya_teks", null);
        namaCustomer = Session.order(context).getString("nama_customer", null);
        hpCustomer = Session.order(context).getString("hp_customer", null);

        // orderJasa must be present in the session because equals is called on it directly.
        // Recipient, goods and payment values are read only for courier orders; for any other
        // service they stay null.
        if (orderJasa.equals("kurir")) {
        namaPenerima = Session.order(context).getString("nama_penerima", null);
        nohpPenerima = Session.order(context).getString("nohp_penerima", null);
        barang = Session.order(context).getString("barang", null);
        talangan_teks = Session.order(context).getString("talangan_teks", null);
        talangan_dibayar = Session.order(context).getString("talangan_dibayar", null);
        jasa_dibayar = Session.order(context).getString("jasa_dibayar", null);
        patokan = Session.order(context).getString("patokan", null);
        total = Session.order(context).getString("total", null);
        total_teks = Session.order(context).getString("total_teks", null);

        }

        progressBar = findViewById(R.id.progressBar);

        // set orderStatus data to text view
        TextView tvNamaPengirim = findViewById(R.id.tvNamaCustomerBaru);
        tvNamaPengirim.setText(" : " + namaCustomer);

        LinearLayout lyt_penerimaBaru = findViewById(R.id.lyt_penerimaBaru);

        // Only courier orders show the recipient row, with a tooltip anchored to the detail icon.
        // Other services set the row to GONE so it takes no layout space.
        if (orderJasa.equals("kurir")) {
        lyt_penerimaBaru.setVisibility(View.VISIBLE);

        ImageView imageViewDetail = findViewById(R.id.imageViewDetail);

        TextView tvNamaPenerima = findViewById(R.id.tvNamaPenerima);
        tvNamaPenerima.setText(" : " + namaPenerima);

         // Construct a ToolTip

        ToolTip toolTip = new ToolTip()
        .withText("Klik icon untuk melihat detail orderan ini")
        .withTextColor(getResources().getColor(R.color.white) )
        .withColor(getResources().getColor(R.color.blue_700))
                ;


        // Showing The ToolTip
        mDetailToolTipView = mToolTipFrameLayout.showToolTipForView(toolTip,
                imageViewDetail
                );
        }else{
        lyt_penerimaBaru.setVisibility(View.GONE);
        }



        TextView tvJasa = findViewById(R.id.tvJasaTeks);
        // For example, orderJasaTeks "Kurir" and orderId "42" give "Jasa Kurir #42".
        tvJasa.setText("Jasa " + orderJasaTeks + " #" + orderId);


        TextView tvLokasiJemput = findViewById(R.id.textViewLokasiJemputTeks);
        tvLokasiJemput.setText(lokasiJemputTeks);
        // Both location labels use the same listener, so each opens navigation to whatever
        // lokasiJemput holds at click time. After reMapDirectionWhenStatus2 that value is the
        // destination.
        tvLokasiJemput.setOnClickListener(openGoogleMapListener());

        TextView tvLokasiTujuan = findViewById(R.id.textViewLokasiTujuanTeks);
        tvLokasiTujuan.setText(lokasiTujuanTeks);
        tvLokasiTujuan.setOnClickListener(openGoogleMapListener());


        imageButtonPhone = findViewById(R.id.ImageButtonPhone);
        // Dials hpCustomer, the same number callPengirim uses.
        imageButtonPhone.setOnClickListener(openPhoneCallListener());

        final ImageButton imageButtonChat = findViewById(R.id.ImageButtonChat);
        imageButtonChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(context, "Afwan, Fitur ini belum diaktifkan.", Toast.LENGTH_SHORT).show();
            }
        });


        TextView tvBiaya = findViewById(R.id.textViewBiaya);
        tvBiaya.setText(biayaTeks);


        // initialize LocationServices from Google Play Services
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

        // Need to check permission for location; without it the rest of the setup is skipped
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // access latest location
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(this, new OnSuccessListener<Location>() {
                    // Runs after onCreate has returned. A non-null last-known fix overwrites
                    // lokasiDriver as "lat,lng", including a value set by
                    // reMapDirectionWhenStatus2, so only routes requested after it arrives start
                    // from the device. A null fix keeps the stored value.
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            lokasiDriver = String.valueOf(location.getLatitude()) + "," + String.valueOf(location.getLongitude());
                        }
                    }
                });

        appCompatButtonBermasalah = findViewById(R.id.appCompatButtonBermasalah);
        appCompatButtonStatus = findViewById(R.id.appCompatButtonStatus);

        // Status "2" is given the same pickup-to-destination route that statusAction switches to
        // when an update from "1" succeeds, and it is set before the map is first initialised.
        if (orderStatus.equals("2")) {
            reMapDirectionWhenStatus2();
        }


        // The two buttons are looked up before these calls because buttonOrderBermasalah,
        // buttonOrderStatus and setDefaultButton all use those fields.
        initMapFragment();
        initComponent();
        buttonOrderBermasalah();
        buttonOrderStatus();
        setDefaultButton();
    }


    /**
     * Dials nohpPenerima when CALL_PHONE is granted. Otherwise, on API 23 and above, it only
     * requests the permission and places no call, so the driver must tap again after granting.
     * Below API 23 with the permission missing, nothing happens.
     */
    public void callPenerima(View view) {

        int permissionCheck = ContextCompat.checkSelfPermission(MainOrder.this,
                Manifest.permission.CALL_PHONE);

        String[] permissions = {"android.permission.CALL_PHONE"};

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissions, REQUEST_CALL_PHONE);
            }
        } else {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + nohpPenerima));
            startActivity(intent);
        }
    }

    /**
     * Same flow as callPenerima, but dials hpCustomer.
     */
    public void callPengirim(View view) {

        int permissionCheck = ContextCompat.checkSelfPermission(MainOrder.this,
                Manifest.permission.CALL_PHONE);

        String[] permissions = {"android.permission.CALL_PHONE"};

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= 23) {
                requestPermissions(permissions, REQUEST_CALL_PHONE);
            }
        } else {

            Intent intent = new Intent(Intent.ACTION_CALL);
            intent.setData(Uri.parse("tel:" + hpCustomer));
            startActivity(intent);
        }
    }

    /**
     * Sets the first button state from orderStatus: "2" disables the problem button and labels the
     * status button for finishing, and "1" enables it and labels it for meeting the customer. Any
     * other value leaves the layout defaults.
     */
    private void setDefaultButton() {
        if (orderStatus.equals("2")) {
            appCompatButtonStatus.setText("Klik Jika Transaksi selesai");
            appCompatButtonBermasalah.setEnabled(false);
            Toast.makeText(context, "Status Orderan Aktif", Toast.LENGTH_SHORT).show();
        } else if (orderStatus.equals("1")) {
            appCompatButtonBermasalah.setEnabled(true);
            appCompatButtonStatus.setText("Klik Jika Telah Bertemu Pemesan");
        }
    }

    private View.OnClickListener openPhoneCallListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The permission is checked on every click rather than once, because the user can
                // revoke it while the screen is open.
                int permissionCheck = ContextCompat.checkSelfPermission(MainOrder.this,
                        Manifest.permission.CALL_PHONE);

                String[] permissions = {"android.permission.CALL_PHONE"};

                if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(permissions, REQUEST_CALL_PHONE);
                    }
                } else {

                    Intent intent = new Intent(Intent.ACTION_CALL);
                    intent.setData(Uri.parse("tel:" + hpCustomer));
                    startActivity(intent);
                }
            }
        };
    }

    public View.OnClickListener openGoogleMapListener() {
        return view -> {
            // For example, lokasiJemput "-6.2,106.8" gives
            // "google.navigation:q=-6.2,106.8&mode=d", which asks for driving directions.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + lokasiJemput + "&mode=d"));
            startActivity(i);
        };
    }

    /**
     * this initialized the components of the layout
     */
    private void initComponent() {

        LinearLayout lyt_bottom_sheet = findViewById(R.id.bottom_sheet);

        // The behavior is taken from the sheet's layout parameters, so the sheet must sit in a
        // CoordinatorLayout with a bottom sheet behavior, or from throws.
        bottomSheetBehavior = BottomSheetBehavior.from(lyt_bottom_sheet);

        // start with the sheet expanded
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {

            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });

        // handle on direction click
        FloatingActionButton fab = findViewById(R.id.fab_directions);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Expanded goes to collapsed, and every other state (collapsed, dragging,
                // settling, hidden) goes to expanded.
                if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                } else {
                    bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            }
        });

    }

    private void initMapFragment() {
        SupportMapFragment supportMapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);

        supportMapFragment.getMapAsync(googleMap -> {
            // The check runs inside the callback because setMyLocationEnabled needs a location
            // permission. Without one, neither the location layer nor the route is drawn.
            if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(
                    Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && checkSelfPermission(
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            googleMap.setMyLocationEnabled(true);
            // Menambahkan Marker ke Map

            // The route request waits for the network, so it runs off the UI thread and the
            // drawing comes back to it.
            MyService.performOnBackgroundThread(() -> {
                // Reads lokasiDriver and lokasiJemput at the moment the background task runs, so a
                // redraw after reMapDirectionWhenStatus2 uses the shifted pair.
                DirectionsResult results = getDirectionsDetails(lokasiDriver, lokasiJemput, TravelMode.DRIVING);
                runOnUiThread(() -> {
                    // initMapFragment runs from onCreate, from onStart and from
                    // reMapDirectionWhenStatus2. Clearing right before drawing keeps each redraw
                    // from stacking polylines and markers on the old ones.
                    googleMap.clear();
                    if (results != null) {
                        addPolyline(results, googleMap);
                        // positionCamera first jumps to the leg start at zoom 17, then the move
                        // and animation to lokasiDriver at zoom 16 follow, so the final view is
                        // centred on lokasiDriver.
                        positionCamera(results.routes[overview], googleMap);
                        addMarkersToMap(results, googleMap);

                        googleMap.moveCamera(zoomingLocation());
                        googleMap.animateCamera(zoomingLocation());
                    }
                });
            });
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on the first launch too and on every return to the foreground, so the route is
        // fetched again with the current lokasiDriver each time.
        initMapFragment();
    }


    private CameraUpdate zoomingLocation() {
        // Zoom 16 on lokasiDriver. Because it parses that string, lokasiDriver must hold
        // "lat,lng".
        return CameraUpdateFactory.newLatLngZoom(getLatLangFromString(lokasiDriver), 16);
    }


    /**
     * For example, "-6.2,106.8" splits into "-6.2" and "106.8" and gives LatLng(-6.2, 106.8). Text
     * after a second comma is ignored. A string without a comma fails with
     * ArrayIndexOutOfBoundsException, and a null string with NullPointerException.
     */
    public LatLng getLatLangFromString(String latLangString) {

        String[] latLang = latLangString.split(",");
        return new LatLng(Double.parseDouble(latLang[0]), Double.parseDouble(latLang[1]));
    }


    private DirectionsResult getDirectionsDetails(String origin, String destination,
                                                  TravelMode mode) {
        DateTime now = new DateTime();

        String[] mOrigin = origin.split(",");
        String[] mDest = destination.split(",");

        // await blocks the calling thread until the reply arrives, which is why initMapFragment
        // calls this on a background thread. An ApiException, an interruption or an I/O error is
        // printed and yields null, which leaves the map cleared but empty. A NumberFormatException
        // from the coordinate strings is not caught here.
        try {
            return DirectionsApi.newRequest(getGeoContext(this))
                    .mode(mode)
                    .origin(new com.google.maps.model.LatLng(Double.parseDouble(mOrigin[0]), Double.parseDouble(mOrigin[1])))
                    .destination(new com.google.maps.model.LatLng(Double.parseDouble(mDest[0]), Double.parseDouble(mDest[1])))
                    .departureTime(now)
                    .await();
        } catch (ApiException | InterruptedException | IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void addMarkersToMap(DirectionsResult results, GoogleMap mMap) {
        // The start marker is titled with the first leg's start address. The end marker is titled
        // with the end address and carries a snippet from getEndLocationTitle.
        mMap.addMarker(new MarkerOptions().position(new LatLng(results.routes[overview].legs[overview].startLocation.lat, results.routes[overview].legs[overview].startLocation.lng)).title(results.routes[overview].legs[overview].startAddress));
        mMap.addMarker(new MarkerOptions().position(new LatLng(results.routes[overview].legs[overview].endLocation.lat, results.routes[overview].legs[overview].endLocation.lng)).title(results.routes[overview].legs[overview].endAddress).snippet(getEndLocationTitle(results)));
    }

    private void positionCamera(DirectionsRoute route, GoogleMap mMap) {
        // The zoom-17 view is temporary, because initMapFragment moves the camera again right
        // after.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(route.legs[overview].startLocation.lat, route.legs[overview].startLocation.lng), 17));
    }

    private void addPolyline(DirectionsResult results, GoogleMap mMap) {
        // Uses the route's overview polyline, a single encoded path for the whole route, so the
        // drawn line follows that summary shape rather than each step.
        List<LatLng> decodedPath = PolyUtil.decode(results.routes[overview].overviewPolyline.getEncodedPath());
        mMap.addPolyline(new PolylineOptions().addAll(decodedPath));
    }

    private String getEndLocationTitle(DirectionsResult results) {
        // For example, a duration of "12 mins" and a distance of "5.1 km" give "Time :12 mins
        // Distance :5.1 km".
        return "Time :" + results.routes[overview].legs[overview].duration.humanReadable + " Distance :" + results.routes[overview].legs[overview].distance.humanReadable;
    }

    /**
     * Synchronized so two background lookups starting together cannot each build a context. The
     * settings allow at most 3 queries per second and use one-second connect, read and write
     * timeouts, so a slow request gives up quickly instead of holding the worker thread.
     */
    private static synchronized GeoApiContext getGeoContext(Context context) {
        // Made once and kept: each context starts threads that nothing can shut down.
        if (geoApiContext != null) {
            return geoApiContext;
        }
        geoApiContext = new GeoApiContext();
        return geoApiContext
                .setQueryRateLimit(3)
                .setApiKey(context.getString(R.string.google_maps_key))
                .setConnectTimeout(1, TimeUnit.SECONDS)
                .setReadTimeout(1, TimeUnit.SECONDS)
                .setWriteTimeout(1, TimeUnit.SECONDS);
    }


    public void buttonOrderBermasalah() {
        // The problem button opens the cancel-reason dialog. It is disabled by setDefaultButton
        // and setStatusChange while the order is in status "2".
        appCompatButtonBermasalah.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialogBatal();
            }
        });
    }

    public void buttonOrderStatus() {
        appCompatButtonStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showConfirmDialogStatus();
            }
        });
    }




    /**
     * Confirms before statusAction runs. The progress bar shown on OK is hidden by statusAction's
     * callbacks.
     */
    private void showConfirmDialogStatus() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("GANTI STATUS ORDERAN");
        builder.setMessage("Anda Yakin ingin Mengubah Status Orderan ?");

        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                progressBar.setVisibility(View.VISIBLE);
                statusAction();
            }
        });
        builder.setNegativeButton(R.string.CANCEL, null);
        builder.show();

    }

    /**
     * Shifts the route one stage: the pickup becomes the origin and the destination becomes the
     * target, then the map is redrawn. The session is not reread, so a second call starts from the
     * values already shifted.
     */
    public void reMapDirectionWhenStatus2() {
        lokasiDriver = lokasiJemput;
        lokasiJemput = lokasiTujuan;
        initMapFragment();
}

    /**
     * Both buttons are disabled while the request is in flight so a second tap cannot send another
     * update. onError re-enables them, and on success setStatusChange sets them. The status is
     * reread from the session (empty when absent) because setStatusChange writes the new value
     * there, and the target status comes from OrderStatus.statusDiUbahKe.
     */
    public void statusAction() {
        appCompatButtonStatus.setEnabled(false);
        appCompatButtonBermasalah.setEnabled(false);
        orderStatus = Session.order(getApplicationContext()).getString("order_status", "");
        String status = OrderStatus.statusDiUbahKe(orderStatus);
        String url = MyConfig.url + "driver/order/update?order_id=" + orderId + "&status=" + status;
        HashMap<String, String> params = new HashMap<String, String>();
        // VolleyUtils takes the HTTP method from a static field, so it is set right before the
        // call. Here the values travel in the query string and params stays empty.
        VolleyUtils.method = Request.Method.GET;
        VolleyUtils.makeStringRequest(context,
                url,
                params,
                new VolleyResponseListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        String messages = null;
                        // try catch error
                        try {
                            // get response
                            if (response.getBoolean("success")) {
                                // orderStatus still holds the value from before the update, so "1"
                                // here means the order has just moved to "2" and the route
                                // switches to pickup to destination.
                                if (orderStatus.equals("1")) {
                                    reMapDirectionWhenStatus2();
                                }
                                setStatusChange(orderStatus);

                            } else {
                                // A refusal from the server closes this screen and goes back to
                                // MainActivity. The return skips hiding the progress bar because
                                // the activity is finishing.
                                messages = response.getString("messages");
                                MyToast.toastIconInfo(context, messages);

                                // back to main activity and close this one
                                Intent intent = new Intent(context.getApplicationContext(), MainActivity.class);
                                startActivity(intent);
                                finish();
                                return;
                            }

                        } catch (JSONException e) {
                            // show error
                            messages = "Afwan, Terjadi kesalahan, silahkan dicoba lagi atau hubungi operator.";
                            MyToast.toastIconInfo(context, messages + e.toString());
                        }
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(String response) {
                        Toast.makeText(context, "Afwan, Terjadi kesalahan, silahkan dicoba lagi atau hubungi operator." + response, Toast.LENGTH_SHORT).show();
                        progressBar.setVisibility(View.GONE);
                        appCompatButtonStatus.setEnabled(true);
                        appCompatButtonBermasalah.setEnabled(true);
                    }
                }
        );
    }

    /**
     * Expects the status from before the update. "1" stores "2" and relabels the button for
     * finishing. "2" stores "1", then clearSessionOrder overwrites order_status with "", the
     * driver is marked active and the screen returns to MainActivity. Any other value changes
     * nothing.
     */
    public void setStatusChange(String status) {
        SharedPreferences.Editor editor = Session.orderEditor(getApplicationContext());
        if (status.equals("1")) {
            appCompatButtonBermasalah.setEnabled(false);
            editor.putString("order_status", "2");
            editor.commit();
            appCompatButtonStatus.setEnabled(true);
            appCompatButtonStatus.setText("Klik Jika Transaksi Selesai");
            Toast.makeText(context, "Status Orderan diubah menjadi Sedang Mengantar Penumpang", Toast.LENGTH_SHORT).show();
        } else if (status.equals("2")) {
            appCompatButtonStatus.setEnabled(true);
            appCompatButtonStatus.setText("Selesai");
            Toast.makeText(context, "Order Selesai", Toast.LENGTH_SHORT).show();
            appCompatButtonBermasalah.setEnabled(true);
            editor.putString("order_status", "1");
            editor.commit();
            clearSessionOrder();
            setStatusDriverAktif();
            clearSessionOrder();
            startActivity(new Intent(context, MainActivity.class));
            finish();
        }
    }

    /**
     * Keys are blanked with empty strings rather than removed, so later reads return "" instead of
     * their defaults. Keys not listed here, such as lokasi_tujuan and the courier fields, keep
     * their values.
     */
    public void clearSessionOrder() {
        SharedPreferences.Editor editor = Session.orderEditor(getApplicationContext());
        editor.putString("order_id", "");
        editor.putString("order_no", "");
        editor.putString("order_status", "");
        editor.putString("lokasi_driver", "");
        editor.putString("lokasi_jemput", "");
        editor.putString("lokasi_jemput_teks", "");
        editor.putString("lokasi_tujuan_teks", "");
        editor.putString("biaya", "");
        editor.putString("nama_customer", "");
        editor.putString("hp_customer", "");
        editor.commit();
    }

    private void showConfirmDialogBatal() {

        // get keterangan
        this.keteranganYangDiPilih = keteranganBatal[0];

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("ALASAN BATAL ?");
        builder.setSingleChoiceItems(keteranganBatal, 0, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                keteranganYangDiPilih = keteranganBatal[i];
            }
        });
        builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                batalAction(keteranganYangDiPilih);
            }
        });
        builder.setNegativeButton(R.string.CANCEL, null);

        builder.show();

    }

    // action batal
    public void batalAction(String keteranganYangDiPilih) {
        // Posts order_id, status "0" and the reason to the same endpoint statusAction calls with
        // GET. Only a success reply cancels locally through doCancel. A transport error just hides
        // the progress bar and keeps the order open.
        progressBar.setVisibility(View.VISIBLE);
        this.keterangan = keteranganYangDiPilih;
        // request to server
        String url = MyConfig.url + "driver/order/update";
        final HashMap<String, String> params = new HashMap<String, String>();
        params.put("order_id", orderId);
        params.put("status", "0");
        params.put("keterangan", keterangan);
        VolleyUtils.makeStringPostRequest(context,
                url,
                params,
                new VolleyResponseListener() {
                    @Override
                    public void onError(String message) {
                        progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponse(JSONObject response) {
                        String messages = null;
                        // try catch error
                        try {
                            // get response
                            if (response.getBoolean("success")) {
                                doCancel();
                            } else {
                                messages = response.getString("messages");
                                MyToast.toastIconInfo(context, messages);
                            }

                        } catch (JSONException e) {
                            // show error
                            messages = "Terjadi kesalahan, silahkan dicoba lagi atau hubungi operator.";
                            MyToast.toastIconInfo(context, messages);
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
        );
    }

    public void setStatusDriverAktif() {
        // Stores "1" as statusDriver in the login preferences. It is called both when an order
        // finishes and when it is cancelled.
        SharedPreferences.Editor editor = Session.loginEditor(getApplicationContext());
        editor.putString("statusDriver", "1");
        editor.commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registering the same listener object again on each resume does not add a second
        // callback.
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Kept through pauses, since onResume does not look for a cancel that came meanwhile;
        // once closed, this screen no longer cancels.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Shared end of both cancel paths, the server reply and the act preference. The driver is
     * marked active, the session order is blanked and notifications are removed before
     * MainActivity starts and this screen finishes.
     */
    public void doCancel() {
        setStatusDriverAktif();
        clearSessionOrder();
        removeNotificationAll();
        Toast.makeText(context, "Orderan ini telah dibatalkan.", Toast.LENGTH_SHORT).show();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }


    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // Ignores which key changed. Any change to the default preferences rereads act, which
        // defaults to "main", and only "cancel" ends the order.
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String act = pref.getString("act", "main");
        if (act.equals("cancel")) {
            doCancel();
        }
    }

    public void removeNotificationAll() {
        // Cancels every notification this app has posted, not only the ones for this order.
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancelAll();
    }

    public void showDialogDetail(View view){

        // Fills dialog_kurir from the courier values loaded in onCreate, with biayaTeks as the
        // service amount. For a non-courier order those values are still null.
        final Dialog dialog = new Dialog(this);
        // hide the dialog title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_kurir);
        dialog.setCancelable(true);

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        // Starts from the dialog window's current attributes so that only width and height change.
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;



        //set text on dialog
        TextView tvNamaPengirimD = dialog.findViewById(R.id.tvNamaPengirimD);
        tvNamaPengirimD.setText(" : " + namaCustomer);

        TextView tvNamaPenerimaD = dialog.findViewById(R.id.tvNamaPenerimaD);
        tvNamaPenerimaD.setText(" : " + namaPenerima);

        TextView tvBarangD = dialog.findViewById(R.id.tvBarangD);
        tvBarangD.setText(barang);

        TextView tvTalanganJumlah = dialog.findViewById(R.id.tvTalanganJumlah);
        tvTalanganJumlah.setText(talangan_teks);

        TextView tvTalanganDiBayar = dialog.findViewById(R.id.tvTalanganDiBayar);
        tvTalanganDiBayar.setText(talangan_dibayar);

        TextView tvJasaJumlahD = dialog.findViewById(R.id.tvJasaJumlahD);
        tvJasaJumlahD.setText(biayaTeks);

        TextView tvJasaDiBayarD = dialog.findViewById(R.id.tvJasaDiBayarD);
        tvJasaDiBayarD.setText(jasa_dibayar);

        TextView tvPatokan = dialog.findViewById(R.id.tvPatokan);
        tvPatokan.setText(patokan);

        TextView tvTotalBayarD = dialog.findViewById(R.id.tvTotalBayarD);
        tvTotalBayarD.setText(total_teks);

        TextView tvNamaJasaD = dialog.findViewById(R.id.tvNamaJasaD);
        tvNamaJasaD.setText("JASA " + orderJasaTeks.toUpperCase());

        TextView tvOrderIdD = dialog.findViewById(R.id.tvOrderIdD);
        tvOrderIdD.setText("Order ID #" + orderId);


        ImageButton bt_close = dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The wrap-content size is applied after show(), once the dialog window has been set up,
        // so the dialog shrinks to its content.
        dialog.show();
        // display wrap content
        dialog.getWindow().setAttributes(lp);
    }
}
