// Stand-in for Google Maps (a Play services renderer that can't be had here): a blank map that keeps
// its type and markers.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
