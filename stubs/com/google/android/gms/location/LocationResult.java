/* Stand-in for Google Play services, which runs only on a phone with Google's services: only what this app calls. */
package com.google.android.gms.location;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;

/** The position that FusedLocationProviderClient's PendingIntent carries. */
public class LocationResult {
    private final Location lastLocation;

    private LocationResult(Location lastLocation) {
        this.lastLocation = lastLocation;
    }

    /** Null when the intent carries no position. */
    public static LocationResult extractResult(Intent intent) {
        Location location = intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
        return location == null ? null : new LocationResult(location);
    }

    public Location getLastLocation() {
        return lastLocation;
    }
}
