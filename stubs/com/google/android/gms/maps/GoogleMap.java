// Stand-in for Google Maps (a Play services renderer that can't be had here): a blank map that keeps
// its type; each marker keeps its position.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.view.View;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class GoogleMap {

    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    private final Fragment fragment;
    private int mapType = MAP_TYPE_NORMAL;

    GoogleMap(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setIndoorEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
        mapType = type;
    }

    public int getMapType() {
        return mapType;
    }

    public Marker addMarker(MarkerOptions options) {
        return new Marker(options.getPosition());
    }

    /** Hands back a plain bitmap of the map's size. */
    public void snapshot(SnapshotReadyCallback callback) {
        View view = fragment.getView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        callback.onSnapshotReady(bitmap);
    }
}
