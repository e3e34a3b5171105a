// Stand-in for Google Maps (a Play services renderer that can't be had here): a blank map that keeps
// its type and markers.
package com.google.android.gms.maps.model;

public class MarkerOptions {

    private LatLng position;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
