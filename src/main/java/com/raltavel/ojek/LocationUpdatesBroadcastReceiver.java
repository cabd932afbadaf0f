package com.raltavel.ojek;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.google.android.gms.location.LocationResult;

/**
 * Receives the fused location updates that MainActivity registers and sends the newest position
 * to the backend.
 */
public class LocationUpdatesBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        LocationResult result = LocationResult.extractResult(intent);
        if (result != null) {
            Location location = result.getLastLocation();
            new DriverLokasi(context).update(location.getLatitude() + "," + location.getLongitude());
        }
    }
}
