// Stand-in for Google Maps (a Play services renderer that can't be had here): a blank map that keeps
// its type and markers.
package com.google.android.gms.maps.model;

public class Marker {

    private LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }
}
