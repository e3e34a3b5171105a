// Stand-in for Google Play services (a host program on the phone that can't be had here).
package com.google.android.gms.common;

public class ConnectionResult {
}
