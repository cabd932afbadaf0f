/* Stand-in for the Google Maps SDK of Google Play services, which runs only on a phone with Google's services: only what this app calls. */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
