package com.raltavel.ojek;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Foreground service that tracks the device location and, on a fix that passes the filters below,
 * stores it in Globals and sends it on through DriverLokasi.
 */
public class MyService extends Service {

    Context context;
    private Timer timer;
    private TimerTask timerTask;
    public static final String CHANNEL_ID = "ForegroundServiceChannel";

    public LocationManager locationManager;
    public MyLocationListener listener;
    public Location previousBestLocation = null;
    Intent i;
    public static final String BROADCAST_ACTION = "MyServiceBC";
    /**
     * isBetterLocation treats a fix as significantly newer or older once it is more than this many
     * milliseconds apart.
     */
    private static final int TWO_SECONDS = 2000;
    private ArrayList<LatLng> pointsb;

    String TAG = "MyService";


    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance.
        i = new Intent(BROADCAST_ACTION);
        listener = new MyLocationListener();

        // On API 26+ the channel must exist before a notification posted on CHANNEL_ID is shown,
        // so it is created before building one.
        createNotificationChannel();
        Intent notificationIntent = new Intent(this, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(this,
                0, notificationIntent, 0);

        if (Build.VERSION.SDK_INT >= 26) {
            Notification notification = new Notification.Builder(this,CHANNEL_ID)
                    .setContentTitle("JekAr Aktif")
                    .setContentText("Aplikasi JekAR Dalam Kondisi Aktif")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .build();

            // The notification id passed to startForeground must be non-zero. Calling it from
            // onCreate puts the service in the foreground before any location work starts.
            startForeground(1, notification);
        }else{
            // Below API 26 channels do not exist, so the "services" id given here has no effect on
            // how the notification is shown.
            Notification notification = new NotificationCompat.Builder(getApplicationContext() , "services")
                    .setContentTitle("JekAr Aktif")
                    .setContentText("Aplikasi JekAR Dalam Kondisi Aktif")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .build();

            startForeground(1, notification);
        }

    }
    @Override
    public IBinder onBind(Intent intent) {
        // Started-only service; binding is not supported.
        return null;
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start command. Each start registers the service's one listener again,
        // which replaces its earlier requests, so onDestroy can remove them all.
        locationManager = (LocationManager) this
                .getSystemService(Context.LOCATION_SERVICE);

        // Without either location permission, nothing is registered and no updates arrive.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {

                return super.onStartCommand(intent, flags, startId);
            }
        }

        // Network and GPS both feed the same listener at most every 2000 ms or 1 m of movement;
        // isBetterLocation decides between their fixes.
        locationManager.requestLocationUpdates(
                LocationManager.NETWORK_PROVIDER, 2000, 1, listener);
        locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, 2000, 1, listener);
        Toast.makeText(getApplicationContext(), "Lokasi Updated Ok", Toast.LENGTH_SHORT).show();
        Log.e(TAG, "onstart");
        // If the process is killed, the system does not recreate the service; it runs again only
        // when it is started again.
        return START_NOT_STICKY;
    }

    private void createNotificationChannel() {
        // Creating a channel that already exists is allowed, so this can run on every onCreate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }

    /**
     * Returns true when location should replace bestLocation. The first test is age: more than
     * 2000 ms newer always wins, and more than 2000 ms older always loses. After that, accuracy
     * decides.
     */
    protected boolean isBetterLocation(Location location, Location bestLocation) {

        if (bestLocation == null) {
            // A new location is always better than no location
            return true;
        }
        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - bestLocation.getTime();
        boolean isSignificantlyNewer = timeDelta > TWO_SECONDS;
        boolean isSignificantlyOlder = timeDelta < -TWO_SECONDS;
        boolean isNewer = timeDelta > 0;

        // If more than TWO_SECONDS have passed since the current location,
        // use the new location
        if (isSignificantlyNewer) {
            return true;
            // If the new location is more than TWO_SECONDS older, it must be
            // worse
        }
        else if (isSignificantlyOlder) {
            return false;
        }

        // Check whether the new location fix is more or less accurate
        int accuracyDelta = (int) (location.getAccuracy() - bestLocation
                .getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        // Only a loss of more than 200 m in accuracy blocks a newer fix from the same provider.
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;

        // Check if the old and new location are from the same provider
        boolean isFromSameProvider = isSameProvider(location.getProvider(),
                bestLocation.getProvider());

        // Determine location quality using a combination of timeliness and
        // accuracy
        if (isMoreAccurate) {
            return true;
        }
        else if (isNewer && !isLessAccurate) {
            return true;
        }
        else if (isNewer && !isSignificantlyLessAccurate && isFromSameProvider) {
            return true;
        }
        return false;
    }

    /**
     * Two null providers count as the same provider.
     */
    private boolean isSameProvider(String provider1, String provider2) {
        if (provider1 == null) {
            return provider2 == null;
        }
        return provider1.equals(provider2);
    }

    public class MyLocationListener implements LocationListener{
        Globals globals;

        /**
         * A fix is used only if it beats previousBestLocation, the last fix that did; the first fix
         * always does. It must also be accurate to 15 m or better.
         */
        public void onLocationChanged(Location loc) {
            globals = Globals.getInstance();
            boolean isBetterLocation = isBetterLocation(loc, previousBestLocation);
            if(isBetterLocation){
                previousBestLocation = loc;
                if(loc.getAccuracy()<=15) {
                    // The first accepted fix is only stored. Later fixes are stored and uploaded
                    // only after moving more than 5 m from the stored one.
                    if (globals.getLoca() != null) {
                        //mendapatkan jarak dibandingkan lokasi sebelumnya tidak berpindah jika
                        float jarak_db_sebelumnya = globals.getLoca().distanceTo(loc);
                        if (jarak_db_sebelumnya > 5) {
                            globals.setPoints(new LatLng(loc.getLatitude(), loc.getLongitude()));
                            globals.setLoca(loc);
                            // Sent as "lat,lng" in full double precision.
                            String lokasi_tersimpan = loc.getLatitude() + "," + loc.getLongitude();
                            //ok update lokasi
                            DriverLokasi lokasi = new DriverLokasi(getApplicationContext());
                            lokasi.update(lokasi_tersimpan);
                            Toast.makeText(getApplicationContext(), "Lokasi Change", Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "onlocation change");
                        }
                    } else {
                        globals.setPoints(new LatLng(loc.getLatitude(), loc.getLongitude()));
                        globals.setLoca(loc);
                    }
                    //end of global
                }
            }

        }

        public void onProviderDisabled(String provider){
            Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "onprovider disable");
        }
        public void onProviderEnabled(String provider){
            Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "on provider enable");
        }
        public void onStatusChanged(String provider, int status, Bundle extras){
            Log.e(TAG, "on status change");
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Updates are removed only when at least one location permission is still held.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED
                    && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        Log.e(TAG, "destroy");
        if (locationManager!=null) {
            try {
                // removeUpdates can throw. It is caught so that destroy still completes.
                locationManager.removeUpdates(listener);
            }catch (Exception ex){
                Log.e(TAG, "fail remove listener"+ex.toString());
            }
        }
    }
    /**
     * Starts the thread immediately and returns it, so a caller can join or interrupt it.
     */
    public static Thread performOnBackgroundThread(final Runnable runnable) {
        final Thread t = new Thread() {
            @Override
            public void run() {
                runnable.run();
            }
        };
        t.start();
        return t;
    }

    /**
     * After an initial delay of 1000 ms, the counter is logged every 1000 ms on the Timer's own
     * thread.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, to wake up every 1 second
        timer.schedule(timerTask, 1000, 1000);
    }
    int counter=0;

    /**
     * it sets the timer to print the counter every x seconds
     */
    public void initializeTimerTask() {
        timerTask = new TimerTask() {
            public void run() {
                Log.i("in timer", "in timer ++++  "+ (counter++));
            }
        };
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again. Clearing the field lets startTimer
            // create a fresh one.
            timer.cancel();
            timer = null;
        }
    }
}
