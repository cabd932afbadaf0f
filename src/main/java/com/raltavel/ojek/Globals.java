/*
 * Lazily created holder of a Location and a LatLng for the whole process; LocationTest clears loca
 * to null and then checks which fix MyService kept.
 */
package com.raltavel.ojek;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * The last location MyService accepted, shared across the app.
 */
public class Globals {
    private static Globals instance;
    private Location loca;
    private LatLng points;

    /**
     * synchronized so two first callers cannot create two instances.
     */
    public static synchronized Globals getInstance() {
        if (instance == null) {
            instance = new Globals();
        }
        return instance;
    }

    public Location getLoca() {
        return loca;
    }

    public void setLoca(Location loca) {
        this.loca = loca;
    }

    public void setPoints(LatLng points) {
        this.points = points;
    }
}
