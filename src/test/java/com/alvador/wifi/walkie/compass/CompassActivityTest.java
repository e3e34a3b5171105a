/*
 * Robolectric tests of the compass screen, opened from the home screen's Compass button. Before
 * each test, static fields of CompassActivity are cleared and camera, location and storage
 * permissions are granted. The flash service's binder is also registered so the screen's
 * bindService reaches it. Most tests call addSensors before open, push orientation, magnetic or
 * location readings, click modes and menu items, and then read the static views and the bottom
 * pager. Geocoder lookups are answered by AnyGeocoder with one fixed address.
 */
package com.alvador.wifi.walkie.compass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.AppStartTest;
import com.alvador.wifi.walkie.activities.HomeActivity;
import com.alvador.wifi.walkie.compass.Dialogs.CaliberationDialog;
import com.alvador.wifi.walkie.compass.Dialogs.CompassSensorNotPresent;
import com.alvador.wifi.walkie.compass.Dialogs.GpsDisabled;
import com.alvador.wifi.walkie.compass.SharedPreferences.PrefManager;
import com.alvador.wifi.walkie.compass.services.CameraPreview;
import com.alvador.wifi.walkie.compass.services.FlashServiceForMotorola;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Config puts AnyGeocoder's getFromLocation in place of Geocoder's for every test of this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CompassActivityTest.AnyGeocoder.class)
public class CompassActivityTest {

    /** Answers every Geocoder the app creates, as the phone's geocoding service would. */
    @Implements(Geocoder.class)
    public static class AnyGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "1 Main Street, Springfield");
            return Collections.singletonList(address);
        }
    }

    final Application app = RuntimeEnvironment.getApplication();
    final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    final LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    /**
     * Set by addSensors, and left null in the test that opens without sensors.
     */
    Sensor orientation, magnetic;
    ActivityController<CompassActivity> controller;
    CompassActivity compass;

    @Before
    public void grantAndBind() {
        // These fields are static and not tied to one CompassActivity, so clearing them stops a
        // marker, camera or surface flag from an earlier test from affecting this one.
        CompassActivity.myMarker = null;
        CompassActivity.mCam = null;
        CompassActivity.isSurfaceAlive = false;
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent bind = new Intent(app, FlashServiceForMotorola.class);
        // The binder from a created FlashServiceForMotorola is registered for that component, so a
        // bindService for it hands this binder to the compass's connection.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FlashServiceForMotorola.class),
                Robolectric.buildService(FlashServiceForMotorola.class, bind).create().get().onBind(bind));
    }

    /**
     * Must run before open, since the sensors have to exist when the screen starts; without it the
     * screen shows CompassSensorNotPresent.
     */
    private void addSensors() {
        orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        magnetic = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(orientation);
        shadowOf(sensors).addSensor(magnetic);
    }

    /** Opens the compass from the home screen's button, as the app does. */
    private void open() {
        HomeActivity home = AppStartTest.home();
        AppStartTest.click(home, "Compass");
        controller = Robolectric.buildActivity(CompassActivity.class, shadowOf(home).getNextStartedActivity()).setup();
        compass = controller.get();
        // Runs what the start posted to the main looper, before the test looks at dialogs or
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void sense(Sensor sensor, float... values) {
        // One reading, with a fixed timestamp and high accuracy, goes to every listener registered
        // for that sensor.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor)
                .setValues(values).setTimestamp(1).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), sensor);
    }

    private String heading() {
        // Both are static views of CompassActivity. An empty direction leaves a trailing space, as
        // in "180° ".
        return CompassActivity.degree.getText() + " " + CompassActivity.direction.getText();
    }

    /** The data of one page of the bottom pager, null while hidden, after its 10 s refresh. */
    private String page(int position) {
        // Simulated time moves on 10 s, and every main-looper task due in that span runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        ViewPager pager = compass.findViewById(R.id.viewpager);
        pager.setCurrentItem(position, false);
        // instantiateItem gives the fragment at that position so its data_value view can be read.
        // INVISIBLE and GONE both give null.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        TextView value = fragment.getView().findViewById(R.id.data_value);
        return value.getVisibility() == View.VISIBLE ? value.getText().toString() : null;
    }

    private void click(int id) {
        // performClick returns true only when a click listener ran, so this also proves the view
        // has one.
        assertTrue(compass.findViewById(id).performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void headingTurnsTheCompassAndNamesTheDirection() {
        addSensors();
        open();
        // values[0] is the azimuth. At 90 the screen names E and turns the compass image by -90,
        // the opposite way; at 225 it names SW.
        sense(orientation, 90, 0, 0);
        assertEquals("90° E", heading());
        assertEquals(-90f, CompassActivity.imageView.getRotation(), 0f);
        sense(orientation, 225, 0, 0);
        assertEquals("225° SW", heading());
    }

    @Test
    public void lockFreezesTheHeadingUntilUnlocked() {
        addSensors();
        open();
        sense(orientation, 90, 0, 0);
        // The lock item toggles. The first click freezes the heading, a pause and resume keep it
        // frozen, and the second click unfreezes it.
        shadowOf(compass).clickMenuItem(R.id.action_lock);
        sense(orientation, 180, 0, 0);
        assertEquals("90° E", heading());
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        sense(orientation, 180, 0, 0);
        assertEquals("90° E", heading());
        shadowOf(compass).clickMenuItem(R.id.action_lock);
        sense(orientation, 180, 0, 0);
        assertEquals("180° S", heading());
    }

    @Test
    public void calibrationDialogShowsUntilDontShowAndFromTheMenu() {
        addSensors();
        open();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof CaliberationDialog && first.isShowing());
        // Don't show dismisses the dialog. On the next open no new dialog appears, so the latest
        // is still the first, while the menu item still shows a fresh one without that button.
        assertTrue(first.findViewById(R.id.btn_dont_show).performClick());
        assertFalse(first.isShowing());

        open();
        assertEquals(first, ShadowDialog.getLatestDialog());
        shadowOf(compass).clickMenuItem(R.id.action_caliberation);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof CaliberationDialog && again.isShowing());
        assertEquals(View.GONE, again.findViewById(R.id.btn_dont_show).getVisibility());
    }

    @Test
    public void settingsSwitchesChangeTheCompassScreen() {
        addSensors();
        open();
        sense(magnetic, 30, 40, 0);
        // 30, 40, 0 has length sqrt(900 + 1600) = 50 µT, which page 2 shows.
        assertEquals("50 µT", page(2));
        shadowOf(compass).clickMenuItem(R.id.action_settings);
        Intent intent = shadowOf(compass).getNextStartedActivity();
        // The compass is paused while settings is in front, so that its resume below applies the
        // changed settings.
        controller.pause();
        CompassSettings settings = Robolectric.buildActivity(CompassSettings.class, intent).setup().get();
        int[] switches = {R.id.sw_angle, R.id.sw_latlng, R.id.sw_location, R.id.sw_emf, R.id.sw_leveler};
        for (int id : switches) {
            // Each switch starts on and one click turns it off, which is checked through the
            // drawable resource the image was made from.
            assertEquals(R.drawable.switch_on, shadowOf(((android.widget.ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId());
            settings.findViewById(id).performClick();
            assertEquals(R.drawable.switch_off, shadowOf(((android.widget.ImageView) settings.findViewById(id)).getDrawable()).getCreatedFromResId());
        }
        PrefManager prefs = new PrefManager(app);
        // All five preferences behind the switches are now false.
        assertFalse(prefs.ShowAngles() || prefs.ShowLatLng() || prefs.ShowLocation() || prefs.ShowEmf() || prefs.ShowLeveler());

        controller.resume();
        assertEquals(View.INVISIBLE, CompassActivity.degree.getVisibility());
        assertEquals(View.INVISIBLE, CompassActivity.direction.getVisibility());
        // With every switch off, each of the pages 0 to 3 hides its value.
        for (int position = 0; position < 4; position++) {
            assertNull(page(position));
        }
        // Turning EMF back on through the preferences alone, without a resume, brings page 2 back
        // by its next refresh.
        prefs.ShowEmf(true);
        assertEquals("50 µT", page(2));
    }

    @Test
    public void modesSwitchBetweenCameraAndMap() {
        addSensors();
        open();
        click(R.id.standard_mode_layout);
        android.widget.FrameLayout preview = compass.findViewById(R.id.mySurfaceView);
        // Standard mode puts a CameraPreview as the first child of mySurfaceView.
        CameraPreview cameraPreview = (CameraPreview) preview.getChildAt(0);
        SurfaceHolder holder = cameraPreview.getHolder();
        // The surface is not created by itself here, so each registered callback is told directly.
        // Only after that are the surface flag and the camera preview expected to be on.
        for (SurfaceHolder.Callback callback : shadowOf(cameraPreview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(CompassActivity.isSurfaceAlive);
        assertTrue(shadowOf(CompassActivity.mCam).isPreviewing());

        // Night mode shows the coordinate lines and the night drawable. Satellite and map modes
        // show the map with their map type, and default mode hides it and restores the plain
        // drawable.
        click(R.id.night_mode_layout);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.coordinate_lines).getVisibility());
        assertEquals(R.drawable.night_compass, shadowOf(CompassActivity.imageView.getDrawable()).getCreatedFromResId());

        click(R.id.satellite_mode_layout);
        assertEquals(View.VISIBLE, compass.findViewById(R.id.mapContainer).getVisibility());
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, CompassActivity.mMap.getMapType());
        click(R.id.map_mode_layout);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, CompassActivity.mMap.getMapType());

        click(R.id.default_mode_layout);
        assertEquals(View.GONE, compass.findViewById(R.id.mapContainer).getVisibility());
        assertEquals(R.drawable.compass, shadowOf(CompassActivity.imageView.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void screenshotsLandInCompassScreenshots() {
        addSensors();
        open();
        File dir = new File(Environment.getExternalStorageDirectory(), "CompassScreenshots");
        // One shot is taken in the starting mode and one in map mode. The folder must then hold
        // exactly two files, and sorted by name the first ends in .jpg and the second in .png.
        click(R.id.screen_shot);
        click(R.id.map_mode_layout);
        click(R.id.screen_shot);
        String[] names = dir.list();
        java.util.Arrays.sort(names);
        assertEquals(2, names.length);
        assertTrue(names[0].endsWith(".jpg") && names[1].endsWith(".png"));
    }

    @Test
    public void locationMovesTheMarkerAndFillsThePager() {
        addSensors();
        open();
        click(R.id.map_mode_layout);
        // Map mode registers one location listener with LocationManager.
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        // the location button adds the service's own GPS updates
        click(R.id.comp_mode_loc_btn);
        assertEquals(2, shadowOf(locations).getLocationUpdateListeners().size());
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(40.125);
        location.setLongitude(-3.5);
        location.setTime(System.currentTimeMillis());
        // simulateLocation delivers to every registered listener; idle then runs the main-looper
        // work it caused.
        shadowOf(locations).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(40.125, CompassActivity.myMarker.getPosition().latitude, 1e-9);
        assertEquals(-3.5, CompassActivity.myMarker.getPosition().longitude, 1e-9);
        // 40.125 gives 40°, and 0.125 × 60 = 7.5 minutes gives 07' 30". -3.5 gives 3° 30' 0", with
        // W for the minus sign.
        assertEquals("40°07'30\" N  3°30'0\" W", page(0));
        assertEquals("1 Main Street, Springfield", page(1));
    }

    @Test
    public void locationGrantedInTheDialogStartsUpdates() {
        addSensors();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        open();
        // Denied location makes the screen ask with request code 777. The result is then fed in by
        // hand with 0, PERMISSION_GRANTED, after which both listeners are registered.
        assertEquals(777, shadowOf(compass).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        compass.onRequestPermissionsResult(777, new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, new int[] {0});
        assertEquals(2, shadowOf(locations).getLocationUpdateListeners().size());
    }

    @Test
    public void leavingByUpReleasesTheCameraServiceAndPager() {
        addSensors();
        open();
        click(R.id.standard_mode_layout);
        Camera camera = CompassActivity.mCam;
        shadowOf(compass).clickMenuItem(android.R.id.home);
        controller.pause().stop().destroy();
        // After teardown, the camera must be released and the service connection unbound. nextPage
        // must also stay unchanged over 30 s of simulated time, so the pager's timed page change
        // has stopped.
        assertTrue(shadowOf(camera).isReleased());
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(compass.mConnection));
        int page = compass.nextPage;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(page, compass.nextPage);
    }

    @Test
    public void gpsOffOffersTheLocationSettings() {
        addSensors();
        // The calibration dialog is turned off so that the latest dialog is the one for disabled
        // GPS.
        new PrefManager(app).setCaliberateDialog(false);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof GpsDisabled && dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.enableGps).performClick());
        assertFalse(dialog.isShowing());
        // Its enable button dismisses it and starts the system location settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(compass).getNextStartedActivity().getAction());
    }

    @Test
    public void withoutACompassSensorTheDeviceIsTold() {
        // There is no addSensors here, so the screen finds no compass sensor.
        open();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CompassSensorNotPresent && dialog.isShowing());
        assertTrue(dialog.findViewById(R.id.btn_ok).performClick());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void serviceBindsOnlyOnceTheCameraIsGranted() {
        addSensors();
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        open();
        // Denied camera makes the screen ask with request code 999.
        assertEquals(999, shadowOf(compass).getLastRequestedPermission().requestCode);
        sense(orientation, 90, 0, 0);
        // Before the grant the reading is not applied: the heading still reads "180° " with no
        // direction.
        assertEquals("180° ", heading());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        compass.onRequestPermissionsResult(999, new String[] {Manifest.permission.CAMERA}, new int[] {0});
        // After the grant is fed in, idle lets the service connect, and the same reading now turns
        // the heading to 90° E.
        shadowOf(Looper.getMainLooper()).idle();
        sense(orientation, 90, 0, 0);
        assertEquals("90° E", heading());
    }

    @Test
    public void orientationFeedsTheLevelPage() {
        addSensors();
        open();
        // values[1] = 10 is shown as pitch and values[2] = -5 as roll on page 3.
        sense(orientation, 0, 10, -5);
        assertEquals("Pitch 10°  Roll -5°", page(3));
    }
}
