// Stand-in for Google Play services location (a host program on the phone that can't be had here):
// the fused provider hands on to android.location.LocationManager's GPS provider.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
