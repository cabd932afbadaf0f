/*
 * Runs the driver's home screen. On each resume it checks the login session, shows any
 * customer-cancel notice stored in default preferences, and loads the dashboard from the server.
 * The dashboard reply decides the next step: open the active order screen, log out an inactive
 * account, or show balances, points, today's order cards and the duty button. The duty button
 * changes status through a confirmed server request. Both it and the dashboard start or stop
 * location tracking, which registers a broadcast PendingIntent with the fused location provider
 * and starts MyService. A preference listener, registered only while resumed, re-runs the cancel
 * check and the dashboard load when preferences change.
 */
package com.raltavel.ojek;

import android.Manifest;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives GoogleApiClient connection callbacks and default-preference change events for itself.
 */
public class MainActivity extends AppCompatActivity implements GoogleApiClient.ConnectionCallbacks, SharedPreferences.OnSharedPreferenceChangeListener, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Both fields are set to this activity in onCreate and are used interchangeably as the Context
     * for dialogs, toasts and sessions.
     */
    Context context;
    Context ctx;
    AlarmManager alarm;
    AlarmManager alarmManager;
    JSONObject jsonObject;
    public boolean isLogin = false;

    Intent intentService;

    TextInputEditText editTextLokasi;
    TextView textViewSaldo;
    TextView textViewPoint;
    TextView textViewSaldoHarIni;
    AppCompatButton btnStatusDriver;
    EditText editTextService;
    OrderCardRepo orderCardRepo;
    /**
     * Holds the status chosen in gantiStatusDriver until the dialog's OK handler reads it, so the
     * value sent is the one computed when the dialog opened.
     */
    String statusBaru = "";
    Toolbar toolbar;
    RecyclerView recyclerView;
    ProgressBar progressBar;


    /**
     * Log tag used by the location and connection log lines.
     */
    private static final String TAG = MainActivity.class.getSimpleName();
    // Konstanta
    private static final long UPDATE_INTERVAL = 20 * 1000; // 20 detik
    /**
     * Half of the 20000 ms interval, so 10000 ms is the shortest gap between accepted updates.
     */
    private static final long FASTEST_UPDATE_INTERVAL = UPDATE_INTERVAL / 2; // 10 detik
    /**
     * Three intervals, 60000 ms, is the longest time location results may be held and delivered
     * together.
     */
    private static final long MAX_WAIT_TIME = UPDATE_INTERVAL * 3; // 60 detik = 1 menit.
    /**
     * Request code passed with the fine-location permission request in onCreate.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    // Provides the entry point to Google Play services.
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built once by createLocationRequest and reused by every requestLocationUpdates call.
     */
    private LocationRequest mLocationRequest;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // inisialisasi variabel
        context = this;
        ctx = this;

        initToolbar();

        // The title comes from the "nama" value of the stored login session.
        getSupportActionBar().setTitle(Session.login(context).getString("nama", null));
        toolbar.setSubtitle("Assalamualaikum Warrahmatullah..");

        btnStatusDriver = findViewById(R.id.appCompatButtonStatusDriver);
        progressBar = findViewById(R.id.progressBarBaru);


        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setRecycledViewPool(new RecyclerView.RecycledViewPool());
        recyclerView.setNestedScrollingEnabled(false);
        // Tapping a card reads the text of that card's tvStatusTeks view and shows it as a toast;
        // a long press does nothing.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override public void onItemClick(View view, int position) {
                TextView tvStatusTeks;
                String teks;

                tvStatusTeks = view.findViewById(R.id.tvStatusTeks);
                teks =tvStatusTeks.getText().toString();
                MyToast.toastIconInfo(getApplicationContext(), teks);
            }
            @Override public void onItemLongClick(View view, int position) {
            }
        }));


        textViewSaldo = findViewById(R.id.textViewSaldo);
        textViewPoint = findViewById(R.id.textViewPoint);
        textViewSaldoHarIni = findViewById(R.id.tvSaldoHariIni);

        FirebaseMessaging.getInstance().setAutoInitEnabled(true);

        // Must run before any requestLocationUpdates call, because that method passes
        // mLocationRequest, which this call creates; onResume, where the dashboard can start
        // updates, always follows onCreate.
        buildGoogleApiClient();
        // A single Intent is kept so startService and stopService in the location methods refer to
        // the same service.
        intentService = new Intent(this, MyService.class);
        // Asks for fine location only when it is not yet granted; without it,
        // requestLocationUpdates catches the SecurityException and resets the requesting flag.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_REQUEST_CODE);
        }

        btnStatusDriver.setOnClickListener(view -> {
            gantiStatusDriver(view);
        });

    }

    /**
     * The button's tag, set to "1" or "0" by the setButtonDriverStatus methods, gives the current
     * state, and the opposite value becomes the requested one. For example, a tag of "1" sends
     * "0". Nothing is sent until the user confirms.
     */
    public void gantiStatusDriver(View view) {
        // cek status
        if(btnStatusDriver.getTag().equals("1"))
            statusBaru = "0";
        else
            statusBaru = "1";

        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("Konfirmasi Ganti Status");
        builder.setMessage("Anda Yakin Ingin Mengganti Status ?");
        builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
            gantiStatusDriverAction(statusBaru);
        });
        builder.setNegativeButton(R.string.CANCEL, null);
        builder.show();
    }

    /**
     * Saves the current label so every failure path, whether unsuccessful reply, bad JSON or
     * network error, can restore it. The button stays disabled until one of those paths or the
     * success path enables it again, which blocks repeated taps.
     */
    public void gantiStatusDriverAction(String statusBaru) {
        jsonObject = null;
        String statusBtnBefore;

        statusBtnBefore = btnStatusDriver.getText().toString();

        btnStatusDriver.setText("Loading...");
        btnStatusDriver.setEnabled(false);

        String url = MyConfig.url+"driver/update/status?status=" + statusBaru;

        VolleyUtils.makeStringGetRequest(getApplicationContext(), url, new VolleyResponseListener() {

            @Override public void onResponse(JSONObject response) {
                try {
                    Boolean isSuccess = response.getBoolean("success");
                    if(isSuccess) {
                        JSONObject data = response.getJSONObject("data");

                       String statTeks = data.getString("status_teks");
                       String statKode = data.getString("status");
                       // The server's returned status, not the requested one, sets local state:
                       // "1" and "2" both mean on duty and start tracking; any other code stops
                       // tracking and clears notifications.
                       if (statKode.equals("1")) {
                           requestLocationUpdates();
                           setButtonDriverStatusAktif();
                       } else if (statKode.equals("2")){
                           requestLocationUpdates();
                           setButtonDriverStatusAktif();
                       } else {
                           removeLocationUpdates();
                           removeNotificationAll();
                           setButtonDriverStatusNonAktif();
                       }

                       // Runs after setButtonDriverStatusAktif or NonAktif, so the server's status
                       // text replaces the fixed label those methods set, while their tag and
                       // background remain.
                       btnStatusDriver.setText(statTeks);
                       btnStatusDriver.setEnabled(true);

                       MyToast.toastIconInfo(context, "Status sudah diubah menjadi " + statTeks);
                    } else {
                        MyToast.toastIconInfo(context, "Afwan, Terjadi Kesalahan");
                        btnStatusDriver.setText(statusBtnBefore);
                        btnStatusDriver.setEnabled(true);
                    }
                } catch (JSONException e) {
                    btnStatusDriver.setText(statusBtnBefore);
                    btnStatusDriver.setEnabled(true);
                }
            }

            @Override public void onError(String message) {
                btnStatusDriver.setText(statusBtnBefore);
                btnStatusDriver.setEnabled(true);
            }
        });
    }

    /**
     * The tag "0" written here is what gantiStatusDriver reads to pick "1" as the next status.
     */
    public void setButtonDriverStatusNonAktif() {
        btnStatusDriver.setText("TIDAK NGOJEK");
        btnStatusDriver.setTag("0");
        btnStatusDriver.setBackgroundResource(R.drawable.btn_rounded_red);
    }

    /**
     * The tag "1" makes the next toggle request "0".
     */
    public void setButtonDriverStatusAktif() {
        btnStatusDriver.setText("SIAP NGOJEK");
        btnStatusDriver.setBackgroundResource(R.drawable.btn_rounded_primary);
        btnStatusDriver.setTag("1");
    }

    @Override
    protected void onResume() {
        super.onResume();

        // jalankan method
        redirectIfNotLogin();
        // The cancel check runs before the dashboard load, so a pending cancel dialog is shown
        // even when the dashboard then moves to another screen.
        orderanDiBatalkan();
        getDataDashboard();
        // register shared pref
        PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // While paused, changes are not followed; onResume shows a cancel notice and reloads.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * Must run before getSupportActionBar is used in onCreate, since it installs the toolbar as
     * the action bar.
     */
    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // set system bar color
        Tools.setSystemBarColor(this, R.color.colorPrimary);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.amenu_setting, menu);

        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item closes the screen and returns the superclass result. Refresh restarts
        // through SplashScreen and falls through to the final return. Any other item not matched
        // here opens the logout confirmation.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            return super.onOptionsItemSelected(item);
        } else if(item.getItemId() == R.id.action_refresh) {
            startActivity(new Intent(getApplicationContext(), SplashScreen.class));
            finish();
        } else if(item.getItemId() == R.id.action_tentang) {
            startActivity(new Intent(getApplicationContext(), MainTentangKami.class));
            return true;
        } else if(item.getItemId() == R.id.action_profil) {
            startActivity(new Intent(getApplicationContext(), MainProfil.class));
            return true;
        } else {
            AlertDialog.Builder builder;
            builder = new AlertDialog.Builder(this);
            builder.setTitle("Logout");
            builder.setMessage("Anda Yakin ingin Keluar dari Aplikasi ?");
            builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
                logout();
            });
            builder.setNegativeButton(R.string.CANCEL, null);
            builder.show();

            return true;
        }
        return true;
    }

    /**
     * The session is cleared and the login screen opened only when the server reports success.
     * Otherwise a toast is shown and the driver stays logged in with tracking unchanged. The
     * progress bar is hidden on every path.
     */
    public void logout() {
        String url = MyConfig.url+"driver/logout";

        progressBar.setVisibility(View.VISIBLE);
        VolleyUtils.makeStringGetRequest(context,   url, new VolleyResponseListener() {
            @Override public void onResponse(JSONObject response) {
                try {
                    Boolean isSuccess = response.getBoolean("success");
                    if(isSuccess) {
                        // hapus session order
                        Session.clearOrder(getApplicationContext());
                        // The order session is cleared before the login session, and tracking and
                        // notifications are stopped, so nothing from this driver keeps running
                        // after the login screen opens.
                        Session.clearLogin(getApplicationContext());
                        removeLocationUpdates();
                        removeNotificationAll();

                        Intent intent = new Intent(getApplicationContext(), MainLogin.class);
                        startActivity(intent);
                        finish();
                    } else
                        MyToast.toastIconInfo(getApplicationContext(), "Proses Logout Gagal, Silahkan coba lagi");
                } catch (JSONException e) {
                    MyToast.toastIconInfo(getApplicationContext(), "Proses Logout Gagal, Silahkan coba lagi");
                    e.printStackTrace();
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override public void onError(String message) {
                MyToast.toastIconInfo(getApplicationContext(), "Proses Logout Gagal, Silahkan coba lagi");
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Reads the "isLogin" flag from the login session, treating a missing value as logged out. It
     * stops tracking before leaving for the login screen.
     */
    public void redirectIfNotLogin() {
        if(!Session.login(getApplicationContext()).getBoolean("isLogin", false)) {
            removeLocationUpdates();
            startActivity(new Intent(context, MainLogin.class));
            finish();
        }
    }

    /**
     * A new OrderCardRepo is made for each load and fills the recycler view. The JSON keys are
     * read in order, so a missing key raises JSONException, which stops processing at that point
     * and is only logged; the progress bar is still hidden after the catch.
     */
    public void getDataDashboard() {
        OrderCardRepo orderCardRepo = new OrderCardRepo(getApplicationContext());
        String url = MyConfig.url+"driver/dashboard";

        progressBar.setVisibility(View.VISIBLE);
        VolleyUtils.makeStringGetRequest(getApplicationContext(), url, new VolleyResponseListener() {

            @Override public void onResponse(JSONObject response) {

                try {
                    MyLog.e("main dashboard",response.toString());
                    Boolean isSuccess = response.getBoolean("success");
                    if(isSuccess) {

                        // An inactive account clears the login and shows a dialog; the rest of the
                        // response is not processed.
                        Boolean isDriverAktif = response.getBoolean("driver_status_akun");
                        if(!isDriverAktif) {
                            String pesan = response.getString("driver_status_akun_teks");
                            Session.clearLogin(getApplicationContext());
                            showDialogNonAktif(pesan);
                            progressBar.setVisibility(View.GONE);
                            return;
                        }


                        Boolean isOrderAktif;
                        isOrderAktif = response.getBoolean("is_order_aktif");

                        // With an active order, tracking is started, the order is saved through
                        // OrderSession and the order screen replaces this one, so balances and
                        // cards are not shown.
                        if(isOrderAktif) {
                            requestLocationUpdates();
                            removeNotificationAll();

                            JSONObject orderAktif;
                            orderAktif = response.getJSONObject("order_aktif");
                            OrderSession.save(context, orderAktif);

                            Intent intent = new Intent(getApplicationContext(), MainOrder.class);
                            startActivity(intent);
                            finish();
                        } else {
                            // tampilkan saldo dan point

                            String saldo_akhir_pekan = response.getString("saldo_akhir_pekan");
                            String point_akhir_pekan = response.getString("point_akhir_pekan");

                            textViewPoint.setText(point_akhir_pekan);
                            textViewSaldo.setText(saldo_akhir_pekan);

                            String saldo_hari_ini = response.getString("saldo_hari_ini");
                            textViewSaldoHarIni.setText(saldo_hari_ini);

                            Integer status_driver;
                            status_driver = response.getInt("driver_status");

                            // set status driver
                            if(status_driver >= 1) { // bisa 1 dan 2,, artinya siap ngojek
                                requestLocationUpdates();
                                setButtonDriverStatusAktif();
                            } else {
                                removeLocationUpdates();
                                removeNotificationAll();
                                setButtonDriverStatusNonAktif();
                            }

                            Boolean isDataHariIni;
                            isDataHariIni = response.getBoolean("is_data_hari_ini");
                            // When the server has no cards for today, one placeholder card with
                            // the given message replaces the list.
                            if(isDataHariIni) { // cek apakah ada data . di hari ini
                                JSONArray dataHariIni;
                                dataHariIni = response.getJSONArray("data_hari_ini");
                                orderCardRepo.setDataCard(dataHariIni,recyclerView);
                            } else {
                                emptyCardData(recyclerView, context, "Data tidak ada");
                            }
                            // The stored order session is cleared only on this no-active-order
                            // path.
                            Session.clearOrder(getApplicationContext());
                        }
                    }else  {
                        MyToast.toastIconInfo(context, "Afwan, terjadi kesalahan pengambilan data ke server.");
                    }

                } catch (JSONException e) {
                    MyLog.e("main dashboard",e.toString());
                }
                progressBar.setVisibility(View.GONE);
            }

            @Override public void onError(String message) {
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /**
     * Cancels every notification this app has shown, not only order-related ones.
     */
    public void removeNotificationAll() {
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancelAll();
    }

    /**
     * Used when the dashboard reports an inactive account, after the login session has already
     * been cleared; OK opens the login screen and closes this one.
     */
    public void showDialogNonAktif(String pesan) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("AKUN NON-AKTIF");
        builder.setMessage(pesan);
        builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
            startActivity(new Intent(getApplicationContext(), MainLogin.class));
            finish();
        });
        builder.show();
    }


    public void openOrderList(View view) {
        startActivity(new Intent(getApplicationContext(), MainOrderList.class));
    }

    /**
     * Drops the current child views and sets a new adapter that holds exactly one card with the
     * message, replacing any earlier order cards.
     */
    public void emptyCardData(RecyclerView recyclerList, Context context, String pesan) {
        recyclerList.removeAllViews();

        // satu kartu berisi pesan kosong
        EmptyCardModel dataOrder = new EmptyCardModel();
        dataOrder.setIsi(pesan);
        ArrayList<EmptyCardModel> dataEmptyCardModel = new ArrayList<>();
        dataEmptyCardModel.add(dataOrder);
        // Connect the empty view to the recycler view
        recyclerList.setAdapter(new EmptyCardAdapter(context, dataEmptyCardModel));
    }

    /**
     * Gives 20 s normal updates, 10 s fastest, high accuracy, and batching of up to 60 s.
     */
    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // interval update lokasi normal
        mLocationRequest.setInterval(UPDATE_INTERVAL);

        // interval tercepat, setengah dari interval normal
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL);

        //set prioritas akurasi tinggi
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        //set max waktu tunggu (ms) : 1 menit
        mLocationRequest.setMaxWaitTime(MAX_WAIT_TIME);
    }

    /**
     * The null check makes repeat calls do nothing, so the client and the location request are
     * each built once per activity instance. enableAutoManage ties the client's connection to this
     * activity's lifecycle and sends unresolved failures to onConnectionFailed.
     */
    private void buildGoogleApiClient() {
        if (mGoogleApiClient != null) {
            return;
        }
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .enableAutoManage(this, this)
                .addApi(LocationServices.API)
                .build();
        //instance location
        createLocationRequest();
    }

    @Override // OnConnectionSuccess listener
    public void onConnected(Bundle bundle) {
        MyLog.e(TAG, "GoogleApiClient connected");
    }

    //PendingIntent untuk request update lokasi
    private PendingIntent getPendingIntent() {
        // The request code 0, this receiver class and the fixed action are the same on every call,
        // so each call yields a PendingIntent equal to the one already registered. That lets
        // removeLocationUpdates match the registration, and a new request replaces the earlier one
        // instead of adding a second. FLAG_UPDATE_CURRENT keeps the existing PendingIntent and
        // updates its extras.
        Intent intent = new Intent(this,com.raltavel.ojek.LocationUpdatesBroadcastReceiver.class);
        intent.setAction("com.google.android.gms.location.sample.backgroundlocationupdates.action" + ".PROCESS_UPDATES");

        return PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override public void onConnectionSuspended(int error) {
        MyLog.e(TAG, "Connection suspended: Error code: " + error);
        showSnackbar("Connection suspended");
    }

    @Override public void onConnectionFailed(ConnectionResult connectionResult) {
        // An unresolvable error has occurred and a connection to Google APIs
        // could not be established. Display an error message.
        MyLog.e(TAG, "Exception while connecting to Google Play services" + ": " + connectionResult.getErrorMessage());
        showSnackbar("Exception while connecting to Google Play services");
    }

    /**
     * The snackbar is shown only when the activity_main view exists in the current layout;
     * otherwise the message is dropped.
     */
    private void showSnackbar(String text) {
        View container = findViewById(R.id.activity_main);
        if (container != null) {
            Snackbar.make(container, text, Snackbar.LENGTH_LONG).show();
        }
    }

    //proses request update lokasi
    public void requestLocationUpdates() {
        try {
            MyLog.e(TAG, "Starting lokasi updates");
            // The requesting flag is set before the request and reset if the missing permission
            // raises SecurityException, so it stays true only after the request call returns. The
            // service is started only on that path.
            LocationRequestHelper.setRequesting(this, true);
            LocationServices.getFusedLocationProviderClient(this).requestLocationUpdates(mLocationRequest, getPendingIntent());
            startService(intentService);
        }catch(SecurityException e) {
            LocationRequestHelper.setRequesting(this, false);
            MyLog.e("lokasi", e.toString());
        }
    }

    /**
     * Called from several places, including before login and on inactive status, whether or not
     * updates were running. It clears the flag, removes the registration matched by the
     * PendingIntent, and stops the service.
     */
    public void removeLocationUpdates() {
        MyLog.e(TAG, "Removing lokasi updates");
        LocationRequestHelper.setRequesting(this, false);
        LocationServices.getFusedLocationProviderClient(this).removeLocationUpdates(getPendingIntent());
        stopService(intentService);
    }

    /**
     * Shows fixed payment instructions; OK only dismisses the dialog.
     */
    public void infoRekening(View view) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("INFORMASI SETORAN");
        builder.setMessage(
                "Driver Dapat Mengirim Setoran Setiap Pekan Melalui Transfer Ke Rekening Berikut : \n" +
                        " \n" +
                        "Atas Nama : Budi Santoso \n" +
                        "Bank : BNI Syariah \n" +
                        "No.Rek : 0000000000 \n" +
                        "\n" +
                        " Setelah anda melakukan transfer, Jangan Lupa KONFIRMASI ke \n" +
                        " Hp/Wa: 0800-0000-0000");
        builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {});
        builder.show();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The key can be null, for example when preferences are cleared on newer Android versions,
        // so it is checked before equals. The cancel notice is stored under "act". Any change,
        // including one under another key, still reloads the dashboard below.
        if(key!= null && key.equals("act")) {
            orderanDiBatalkan();
        }
        getDataDashboard();
    }

    /**
     * Reads the "act" preference with an empty default, so a missing key shows nothing and only
     * the exact value "cancel" opens the dialog with the stored order_id. A missing order_id gives
     * null there. Any exception, such as a ClassCastException when "act" holds a non-string value,
     * is logged and the preferences are wiped.
     */
    public void orderanDiBatalkan() {
        try {

            // logika untuk menampilkan dialog orderan di batalkan
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            String msg = preferences.getString("act","");
            MyLog.e("main order fcm",msg);

            if(msg.equals("cancel")) {
                String order_id = preferences.getString("order_id", null);
                showDialogBatal(order_id);
            }

        } catch(Exception e) {
            MyLog.e("main order fcm er", e.toString());
            fcmClear();
        }
    }

    /**
     * Not cancelable, so the dialog closes only through OK. OK wipes the preferences, which
     * removes "cancel" from "act" so the dialog does not appear again on the next resume.
     */
    private void showDialogBatal(String orderId) {
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle("ORDER NO #"+orderId+" BATAL");
        builder.setMessage("Afwan, Orderan dibatalkan oleh Pelanggan.");
        builder.setCancelable(false);
        builder.setRecycleOnMeasureEnabled(false);

        builder.setPositiveButton(R.string.OK, (dialogInterface, i) -> {
            fcmClear();
            removeNotificationAll();
        });
        builder.show();
    }

    /**
     * Clears the whole default preference file, including "act" and "order_id", and commits
     * synchronously. While the listener is registered, this clear also triggers
     * onSharedPreferenceChanged, which loads the dashboard again.
     */
    private void fcmClear() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        editor.commit();
    }
}
