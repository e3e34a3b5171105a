/*
 * Keeps no readings of its own: it writes straight into CompassActivity's static views and marker
 * and into FragmentDataCompassAdapter's static strings, so those must exist before events arrive.
 * A client binds, takes the instance from MyBinder, and switches the sensor and GPS feeds on and
 * off with the register and unregister pairs. Orientation events drive the dial, degree text,
 * direction and level string, and magnetic events set the field string. Both location listeners
 * end in showLocation, which moves the map marker and fills the coordinates and address strings
 * that the data pages read when they are built.
 */
package com.alvador.wifi.walkie.compass.services;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.alvador.wifi.walkie.compass.CompassActivity;
import com.alvador.wifi.walkie.compass.adapters.FragmentDataCompassAdapter;
import com.alvador.wifi.walkie.compass.classes.ReUsableMethods;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Bound by CompassActivity. Turns the compass to the heading from orientation events, and feeds the
 * data pages with the level, the magnetic field and the location.
 */
public class FlashServiceForMotorola extends Service implements SensorEventListener {

    /**
     * Eight compass points in clockwise order from north, 45 degrees apart; the index math in
     * onSensorChanged depends on this order.
     */
    static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};
    private final IBinder mBinder = new MyBinder();
    SensorManager sensorManager;
    LocationManager locationManager;

    /**
     * Handed to the fused location API by CompassActivity.
     */
    public LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }
    };

    /**
     * The service's own GPS updates, started by registerLocationListener.
     */
    android.location.LocationListener gpsListener = new android.location.LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            showLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * Hands the bound client this same service object, so its calls go straight to it.
     */
    public class MyBinder extends Binder {
        public FlashServiceForMotorola MyServiveInstance() {
            return FlashServiceForMotorola.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void registerCompassListener() {
        // Both sensors feed the same onSensorChanged, which tells them apart by type; with no
        // handler given, events come on the main thread, so views can be touched there.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    public void UnregisterCompassListener() {
        sensorManager.unregisterListener(this);
    }

    @SuppressLint("MissingPermission")
    public void registerLocationListener() {
        // Zero minimum time and distance ask for every GPS fix; the location permission must
        // already be granted, since the lint check is only silenced.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
    }

    public void unRegisterLocationListener() {
        locationManager.removeUpdates(gpsListener);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
            // Rounding can give 360, for example from 359.6, so the modulo folds it back to 0.
            int heading = Math.round(event.values[0]) % 360;
            // The image turns against the heading, so its north stays on north.
            CompassActivity.imageView.setRotation(-heading);
            // Degree text and direction use the same rounded value; for example 180 gives (360 +
            // 45) / 90 = 4, which is S, and 250 gives 545 / 90 = 6, which is W.
            CompassActivity.degree.setText(heading + "°");
            // Each direction covers 45 degrees centred on it: 338 to 22 is N, 23 to 67 is NE.
            CompassActivity.direction.setText(DIRECTIONS[(heading * 2 + 45) / 90 % 8]);
            // Orientation values 1 and 2 are pitch and roll in degrees; the string is only read
            // when a data page is built.
            FragmentDataCompassAdapter.level = "Pitch " + Math.round(event.values[1]) + "°  Roll " + Math.round(event.values[2]) + "°";
        } else if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            // The strength is the length of the x, y, z vector; 30, 40 and 0 µT give 50 µT.
            FragmentDataCompassAdapter.magneticField = Math.round(Math.sqrt(x * x + y * y + z * z)) + " µT";
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Shared by both location listeners, so a fix from either source updates the same marker and
     * strings.
     */
    void showLocation(Location location) {
        double latitude = location.getLatitude(), longitude = location.getLongitude();
        LatLng latLng = new LatLng(latitude, longitude);
        // The marker is made on the first fix after the map exists and only moved after that; with
        // no map, only the text updates.
        if (CompassActivity.mMap != null) {
            if (CompassActivity.myMarker == null) {
                CompassActivity.myMarker = CompassActivity.mMap.addMarker(new MarkerOptions().position(latLng));
            } else {
                CompassActivity.myMarker.setPosition(latLng);
            }
        }
        // convert drops the sign, so the hemisphere is added as a letter.
        String[] latandlng = new ReUsableMethods(this).convert(latitude, longitude);
        FragmentDataCompassAdapter.coordinates = latandlng[0] + (latitude < 0 ? " S  " : " N  ") + latandlng[1] + (longitude < 0 ? " W" : " E");
        try {
            // The lookup is a blocking call made on the thread that delivered the fix; one result
            // is enough for the first address line.
            List<Address> addresses = new Geocoder(this, Locale.getDefault()).getFromLocation(latitude, longitude, 1);
            // With no result or a failed lookup, the previous address stays.
            if (addresses != null && !addresses.isEmpty()) {
                FragmentDataCompassAdapter.address = addresses.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            Log.d("geocoder", "No address " + e);
        }
    }
}
