// Stand-in for Google Maps (a Play services renderer that can't be had here): a blank map that keeps
// its type and markers.
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
