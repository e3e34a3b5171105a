// Stand-in for Google Play services location (a host program on the phone that can't be had here):
// the fused provider hands on to android.location.LocationManager's GPS provider.
package com.google.android.gms.location;

public class LocationServices {

    public static final Object API = new Object();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
