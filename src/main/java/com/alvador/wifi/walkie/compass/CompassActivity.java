/*
 * Runs a compass screen that switches between five display modes: a plain dial, a camera-backed
 * standard or night dial, and a road or satellite map under the dial. Heading and location updates
 * come from the bound FlashServiceForMotorola, whose compass and location listeners are registered
 * on resume and when the service connects, and removed on pause, back and destroy. Location flows
 * from the map callback to a GoogleApiClient, then through onConnected to fused location updates
 * that go to the service's listener. The activity also saves screenshots to external storage and
 * rotates a pager of pages every 10 seconds.
 */
package com.alvador.wifi.walkie.compass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.AdsHandling;
import com.alvador.wifi.walkie.compass.Dialogs.CaliberationDialog;
import com.alvador.wifi.walkie.compass.Dialogs.CompassSensorNotPresent;
import com.alvador.wifi.walkie.compass.Dialogs.GpsDisabled;
import com.alvador.wifi.walkie.compass.SharedPreferences.PrefManager;
import com.alvador.wifi.walkie.compass.adapters.FragmentDataCompassAdapter;
import com.alvador.wifi.walkie.compass.classes.ReUsableMethods;
import com.alvador.wifi.walkie.compass.interfaces.GpsEnableRequestListener;
import com.alvador.wifi.walkie.compass.services.CameraPreview;
import com.alvador.wifi.walkie.compass.services.FlashServiceForMotorola;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.tbuonomo.viewpagerdotsindicator.SpringDotsIndicator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * The activity is its own map-ready callback, GoogleApiClient connection listener and click
 * listener for every mode button, so all of those events arrive at the methods below.
 */
public class CompassActivity extends AppCompatActivity implements OnMapReadyCallback,
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, View.OnClickListener {
    /**
     * Read by the mode handlers in onClick to choose between their two branches. Standard and
     * night modes start a camera preview only when this is false.
     */
    public static boolean isSurfaceAlive = false;
    /**
     * These views are public and static, so they can be reached without an activity instance;
     * onCreate reassigns each of them every time the activity is created.
     */
    public static ImageView imageView, comp_mode_select, coordinate_lines, comp_mode_location, screenShot;
    public static TextView degree, direction;
    /**
     * Set in onMapReady. It stays null until the map is ready, which is why the map and satellite
     * handlers check it before changing the map type.
     */
    public static GoogleMap mMap;
    public static SupportMapFragment mapFragment;
    public static Marker myMarker;
    /**
     * Shared camera handle. It is released and set back to null in onBackPressed and onDestroy, so
     * the next StartCameraPreview opens the camera again instead of reusing a released object.
     */
    public static Camera mCam;
    /**
     * Request codes for the permission and settings results.
     */
    final int MY_PERMISSIONS_REQUEST_ACCESS_LOCATION = 777;
    /**
     * These codes must stay distinct from one another, because onRequestPermissionsResult and
     * onActivityResult tell the requests apart only by their codes.
     */
    final int Camera_permission_request_code = 999;
    final int WRITE_EXTERNAL_STORAGE_CODE = 666;
    final int GPS_ENABLE_REQUEST = 888;
    /**
     * Toggled by the lock menu item. While it is true, neither onResume nor onServiceConnected
     * registers the compass listener, so the displayed heading stops updating.
     */
    boolean compass_locked = false;
    /**
     * Holds one of "default_mode", "standard_mode", "night_mode", "map_mode" or "satellite_mode".
     * onClick compares it to skip redundant switches, and CaptureMapScreen reads it to choose how
     * the screenshot is taken.
     */
    public String current_MOde = "default_mode";
    Toolbar toolbar;
    FrameLayout mapContainer;
    LocationManager locManager;
    TextView default_mode, standard_mode, night_mode, map_mode, satellite_mode;
    LinearLayout defLayout, standLayout, nightLayout, mapLayout, satLayout;
    RelativeLayout toggleLayout;
    LinearLayout ll_compassModes;
    FrameLayout myCamPreview, telescopeMask;
    FrameLayout dummyListener;
    Intent intent;
    ViewPager viewPager;
    SpringDotsIndicator springDotsIndicator;
    FragmentDataCompassAdapter fragmentDataCompassAdapter;
    Handler handler;
    MenuItem actionCaliberation, actionLock;
    FlashServiceForMotorola mServer;
    View bottomSheet;
    CameraPreview cameraPreview;
    GoogleApiClient mGoogleApiClient;
    LocationRequest mLocationRequest;
    public PrefManager prefManager;
    /**
     * Set to true in onServiceConnected. Most calls that reach mServer's listeners are guarded by
     * it, because mServer is null until the binding completes.
     */
    boolean mBounded;
    /**
     * Index of the pager page that adRunnable shows next, kept in the range 0 to 6.
     */
    int nextPage = 0;

    /**
     * Wires the layout and listeners in order. findViewById calls must follow setContentView, and
     * the sensor flags must be set here, before onResume binds the service, because
     * onServiceConnected reads deviceHasCompassSensor as soon as the binding arrives.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass);
        prefManager = new PrefManager(this);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        locManager = (LocationManager) getSystemService(LOCATION_SERVICE);

        // Map loading is asynchronous. onMapReady fires later and is the point where the
        // GoogleApiClient may be built.
        mapFragment = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map));
        mapFragment.getMapAsync(this);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        toggleLayout = findViewById(R.id.toggle_layout);

        viewPager = findViewById(R.id.viewpager);
        springDotsIndicator = findViewById(R.id.spring_dots_indicator);
        bottomSheet = findViewById(R.id.bottom_sheet);
        fragmentDataCompassAdapter = new FragmentDataCompassAdapter(getSupportFragmentManager());
        viewPager.setAdapter(fragmentDataCompassAdapter);
        springDotsIndicator.setViewPager(viewPager);

        handler = new Handler();
        // Starts the automatic page rotation. It reposts itself every 10 seconds until
        // onBackPressed or onDestroy removes it.
        handler.post(adRunnable);

        degree = findViewById(R.id.txtDegree);
        // Placeholder heading that is shown until the first sensor update replaces it.
        degree.setText("180°");
        imageView = findViewById(R.id.imgCompass);

        comp_mode_select = findViewById(R.id.comp_mode_btn);
        comp_mode_location = findViewById(R.id.comp_mode_loc_btn);
        screenShot = findViewById(R.id.screen_shot);
        coordinate_lines = findViewById(R.id.coordinate_lines);
        direction = findViewById(R.id.txt_direction);

        default_mode = findViewById(R.id.default_mode);
        standard_mode = findViewById(R.id.standard_mode);
        night_mode = findViewById(R.id.night_mode);
        map_mode = findViewById(R.id.map_mode);
        satellite_mode = findViewById(R.id.satellite_mode);

        myCamPreview = findViewById(R.id.mySurfaceView);
        telescopeMask = findViewById(R.id.telescope);
        mapContainer = findViewById(R.id.mapContainer);
        dummyListener = findViewById(R.id.dummyListener);
        ll_compassModes = findViewById(R.id.ll_compassModes);
        defLayout = findViewById(R.id.default_mode_layout);
        standLayout = findViewById(R.id.standard_mode_layout);
        nightLayout = findViewById(R.id.night_mode_layout);
        mapLayout = findViewById(R.id.map_mode_layout);
        satLayout = findViewById(R.id.satellite_mode_layout);

        defLayout.setOnClickListener(this);
        standLayout.setOnClickListener(this);
        nightLayout.setOnClickListener(this);
        mapLayout.setOnClickListener(this);
        satLayout.setOnClickListener(this);
        dummyListener.setOnClickListener(this);

        comp_mode_select.setOnClickListener(this);
        comp_mode_location.setOnClickListener(this);
        screenShot.setOnClickListener(this);
        // Asks for storage access up front, because both screenshot paths write to external
        // storage.
        checkPermission();

        //For caliberation diaog
        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Get all sensors
        List<Sensor> sensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
        // The loop body does not depend on i, so the result is decided on the first pass whenever
        // the sensor list is non-empty. An orientation sensor wins over a magnetometer, and then
        // deviceHasMagneticSensor stays false. With an empty list, neither flag is set.
        for (int i = 0; i < sensorList.size(); i++) {
            if (sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION) != null) {
                // Success! There's an orientation sensor.
                deviceHasCompassSensor = true;
                break;
            } else if (sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null) {
                // Success! There's a magnetometer.
                deviceHasMagneticSensor = true;
                break;
            }
        }
        try {
            // The calibration prompt is shown at start only when the preference allows it and an
            // orientation sensor was found. A NullPointerException raised here is swallowed, so
            // startup continues without the dialog.
            if (prefManager.getCaliberateDialog() && deviceHasCompassSensor) {
                CaliberationDialog caliberationDialog = new CaliberationDialog(this);
                caliberationDialog.show();
            }
        } catch (NullPointerException e) {
        }

        /*Calling show ads method*/
        try {
            // Failures while showing ads are caught and only printed, so they never abort
            // onCreate.
            AdsHandling.getInstance().showAds();
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        return super.onSupportNavigateUp();
    }

    /**
     * Requests storage permission only when it is missing. The answer arrives in
     * onRequestPermissionsResult under WRITE_EXTERNAL_STORAGE_CODE.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void checkPermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_CODE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.compass_menu, menu);
        actionCaliberation = menu.findItem(R.id.action_caliberation);
        actionLock = menu.findItem(R.id.action_lock);
        return true;
    }

    /**
     * Every time the menu is prepared, the mode picker list is hidden, so opening the overflow
     * menu closes an open picker.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        ll_compassModes.setVisibility(View.GONE);
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * Always returns true, so each item counts as handled, including ids that match no case.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public boolean onOptionsItemSelected(MenuItem item) {
        ll_compassModes.setVisibility(View.GONE);
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Closes the activity directly without passing through onBackPressed, so the
                // unbinding and camera release happen only in onDestroy.
                finish();
                break;
            }
            case R.id.action_caliberation:
                if (!CompassActivity.this.isFinishing()) {
                    CaliberationDialog dialog = new CaliberationDialog(CompassActivity.this);
                    dialog.show();
                }
                break;
            case R.id.action_lock:
                // Locking removes the compass listener only if one is registered on a bound
                // service. The icon swap shows the action that is available next.
                if (!compass_locked) {
                    if (mBounded && listenerRegistered) {
                        mServer.UnregisterCompassListener();
                    }
                    item.setIcon(R.drawable.unlock_icon);
                    compass_locked = true;
                } else {
                    // Unlocking registers the compass again only when the service is bound and an
                    // orientation sensor exists; otherwise the registered flag is cleared.
                    if (mBounded) {
                        if (deviceHasCompassSensor) {
                            mServer.registerCompassListener();
                            listenerRegistered = true;
                        } else {
                            listenerRegistered = false;
                        }
                    }
                    item.setIcon(R.drawable.ic_lock_icon);
                    compass_locked = false;
                }
                break;
            case R.id.action_settings: {
                Intent intent = new Intent(CompassActivity.this, CompassSettings.class);
                startActivity(intent);
                break;
            }
        }
        return true;
    }

    /**
     * Starts and binds the service, refreshes the user settings, and then resumes location and
     * compass delivery. Binding is asynchronous, so on the first resume mBounded is usually still
     * false; onServiceConnected then performs the registrations skipped here.
     */
    @Override
    protected void onResume() {

        super.onResume();
        intent = new Intent(this, FlashServiceForMotorola.class);
        // From API 23, binding waits for camera permission. If the permission is missing, the
        // start and bind happen later in the Camera_permission_request_code case of
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{Manifest.permission.CAMERA}, Camera_permission_request_code);
            } else {
                ReUsableMethods reUsableMethods = new ReUsableMethods(this);
                if (reUsableMethods.isMyServiceRunning(FlashServiceForMotorola.class)) {
                    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                } else {
                    // Starting the service before binding keeps it running after unbindService,
                    // since a started service outlives its bindings until it is stopped.
                    startService(intent);
                    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                }
            }
        } else {
            ReUsableMethods reUsableMethods = new ReUsableMethods(this);
            if (!reUsableMethods.isMyServiceRunning(FlashServiceForMotorola.class)) {
                startService(intent);
            }
            bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
        }

        // Runs on every resume, so changes made in CompassSettings take effect when the user
        // returns from it.
        setUserSettings();
        if (current_MOde.equalsIgnoreCase("default_mode")) {
            setSelectedCompass();
        }
        // The request is sent only when neither fine nor coarse location is held. Holding either
        // one lets the code fall through to the bound branch.
        if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                    MY_PERMISSIONS_REQUEST_ACCESS_LOCATION);
        } else if (mBounded) {
            // A locked heading stays locked until the lock item is tapped again.
            if (deviceHasCompassSensor && !compass_locked) {
                mServer.registerCompassListener();
                listenerRegistered = true;
            } else {
                listenerRegistered = false;
            }
            // Fused updates are requested only once the client exists and has connected. Otherwise
            // onConnected issues the same request after the connection completes.
            if (mGoogleApiClient != null) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                        == PackageManager.PERMISSION_GRANTED && mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        }
    }

    /**
     * Mirrors onResume by removing the compass listener, the service's location listener and the
     * fused updates, so no sensor or location work continues while the activity is in the
     * background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mBounded) {
            if (listenerRegistered) {
                mServer.UnregisterCompassListener();
            }
            if (mServer != null) {
                mServer.unRegisterLocationListener();
            }
            if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, mServer.locationListener);
            }
        }
    }

    /**
     * Removes the page runnable, unbinds, and frees the camera. These steps run whichever way the
     * activity was closed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving without Back (the up item, or the system) gets Back's clean-up too. Repeating it
        // after Back is harmless: a second unbind throws into the catch.
        handler.removeCallbacks(adRunnable);
        try {
            if (mBounded) {
                unbindService(mConnection);
            }
        } catch (Exception ignored) {
        }
        // The preview views are detached before the camera is released, so no preview surface
        // remains attached to a released camera.
        myCamPreview.removeAllViews();
        if (mCam != null) {
            mCam.release();
            mCam = null;
        }
    }

    /**
     * Resets the mode so that a reused instance starts at the default dial, detaches the location
     * listener, unbinds, and frees the camera. Any exception in these steps is swallowed so that
     * Back still finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!current_MOde.equals("default_mode")) {
            current_MOde = "default_mode";
        }
        if (mBounded) {
            try {

                if (mServer != null) {
                    mServer.unRegisterLocationListener();
                }
                unbindService(mConnection);
                myCamPreview.removeAllViews();
                if (mCam != null) {
                    mCam.release();
                    mCam = null;
                    Log.d("is_null", "" + mCam);
                }
            } catch (Exception ignored) {
            }
        }
        // super.onBackPressed finishes the activity. The runnable is removed afterwards, before
        // its next 10-second repost can run.
        super.onBackPressed();
        handler.removeCallbacks(adRunnable);
    }

    /**
     * Each case re-checks the real state instead of trusting grantResults, apart from the camera
     * case, which reads only the first result.
     */
    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0) {
                    // Granting either location permission is enough. An existing client on a bound
                    // service gets updates at once; with no client, building one leads through
                    // connect to onConnected, which requests the updates itself.
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    } else {
                        if (mGoogleApiClient != null) {
                            if (mBounded) {
                                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                            }
                        } else {
                            // The map found no grant when it was ready, so the client is built now.
                            buildGoogleApiClient();
                        }
                    }
                    return;
                }
                break;
            }
            case WRITE_EXTERNAL_STORAGE_CODE: {
                if (grantResults.equals(PackageManager.PERMISSION_DENIED)) {
                    if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        Log.d("MSGGGG", "GRANTED");
                    }
                    return;
                }
                break;
            }
            // Performs the same start-if-not-running and bind sequence as onResume, once the user
            // grants camera access.
            case Camera_permission_request_code: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ReUsableMethods reUsableMethods = new ReUsableMethods(this);
                    if (!reUsableMethods.isMyServiceRunning(FlashServiceForMotorola.class)) {
                        startService(intent);
                    }
                    bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
                }
                return;
            }
        }
    }

    /**
     * Map and satellite modes take the map's own snapshot and composite it with the window
     * drawing; all other modes capture only the window's drawing cache.
     */
    public void CaptureMapScreen() {
        if (current_MOde.equals("satellite_mode") || current_MOde.equals("map_mode")) {
            mapScreenshot();
        } else {
            takeScreenshot();
        }
    }

    /**
     * The GoogleMap snapshot is delivered asynchronously, so all the file work happens inside the
     * callback, never in this method itself.
     */
    private void mapScreenshot() {
        GoogleMap.SnapshotReadyCallback callback = new GoogleMap.SnapshotReadyCallback() {
            Bitmap bitmap;
            String path;

            @Override
            public void onSnapshotReady(Bitmap snapshot) {
                // callback method
                bitmap = snapshot;
                path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";
                // The Handler belongs to the thread that delivers the snapshot, so the save runs
                // after this callback has returned, on that thread's queue.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            File dir = new File(path);
                            // mkdir creates only the last path segment, so this works only while
                            // external storage itself exists.
                            if (!dir.exists())
                                dir.mkdir();
                            OutputStream fout = new FileOutputStream(path + "Screenshot_" + System.currentTimeMillis() + ".png");
                            View v = CompassActivity.this.getWindow().getDecorView();
                            v.buildDrawingCache();
                            // The canvas has the display's full size; for example, a 1080 by 1920
                            // display gives a 1080 by 1920 ARGB bitmap, about 8 MB.
                            Bitmap b2 = Bitmap.createBitmap(CompassActivity.this.getWindowManager().getDefaultDisplay().getWidth(), CompassActivity.this.getWindowManager().getDefaultDisplay().getHeight(), Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(b2);
                            // The map snapshot is placed 280 pixels down, and the window drawing
                            // is then painted over it at the origin. The window therefore covers
                            // the map except where the window is transparent.
                            canvas.drawBitmap(bitmap, 0, 280, null);
                            canvas.drawBitmap(v.getDrawingCache(), new Matrix(), null);
                            // This line converts the bitmap into a format
                            // suitable for saving to a file.
                                /*
                                 The quality must be in the range 0..100 - not sure
                                 how it works, but 100 works well.
                                */
                            b2.compress(Bitmap.CompressFormat.PNG, 100, fout);

                            // Output stream has to be flushed and
                            // closed to prevent problems.
                            fout.flush();
                            fout.close();
                            Toast.makeText(CompassActivity.this, "Screenshot Saved at " + path, Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
        mMap.snapshot(callback);
    }

    /**
     * Captures the whole window as a JPEG at quality 100 under /CompassScreenshots/, with the
     * current time in milliseconds in the file name so that repeated shots do not overwrite each
     * other.
     */
    private void takeScreenshot() {
        String path = Environment.getExternalStorageDirectory().getPath() + "/CompassScreenshots/";
        File dir = new File(path);
        if (!dir.exists())
            dir.mkdir();
        OutputStream fout = null;
        File imageFile;
        // Catching Throwable also covers an OutOfMemoryError from copying a full-screen bitmap,
        // which then leaves the app running without a saved file.
        try {
            String mPath = path + "Screenshot_" + System.currentTimeMillis() + ".jpg";
            View v1 = this.getWindow().peekDecorView().getRootView();
            v1.setDrawingCacheEnabled(true);
            // The cache is copied before it is disabled, because disabling the drawing cache
            // discards the bitmap that getDrawingCache returned.
            Bitmap bitmap = Bitmap.createBitmap(v1.getDrawingCache());
            v1.setDrawingCacheEnabled(false);
            imageFile = new File(mPath);
            fout = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();
            fout.close();
            Toast.makeText(this, "Screenshot Saved at " + path, Toast.LENGTH_SHORT).show();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the return from the system location settings. resultCode is ignored, and whether GPS
     * is on is read again from LocationManager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == GPS_ENABLE_REQUEST) {
            // mLocationRequest is already set at this point, because this settings request starts
            // only from dialogs shown after onConnected has built it.
            if (locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                if (ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED &&
                        ActivityCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                } else {
                    if (mBounded) {
                        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    }
                }
            } else {
                // If GPS is still off, the same dialog is offered again. Accepting it reopens the
                // settings under GPS_ENABLE_REQUEST, so the user can keep retrying until GPS is on
                // or the dialog is dismissed.
                if (!CompassActivity.this.isFinishing()) {
                    final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                    gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                        @Override
                        public void onEnableRequest() {
                            gpsDisabled.dismiss();
                            startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                        }

                        public void onDismiss() {
                            gpsDisabled.dismiss();
                        }
                    });
                    gpsDisabled.show();
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Bridges the asynchronous bind to the activity's state. Registrations that onResume skipped
     * because mBounded was still false are done here.
     */
    ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only a toast is shown; mBounded stays true and mServer keeps its last value.
            Toast.makeText(CompassActivity.this, "break", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBounded = true;
            Log.d("sevice_binded", "" + mBounded);
            // The cast works only for a binder returned by FlashServiceForMotorola running in the
            // same process.
            FlashServiceForMotorola.MyBinder mLocalBinder = (FlashServiceForMotorola.MyBinder) service;
            mServer = mLocalBinder.MyServiveInstance();

            // A device that has only a magnetometer also gets the sensor-missing dialog here,
            // because this test checks deviceHasCompassSensor alone.
            if (deviceHasCompassSensor && !compass_locked) {
                mServer.registerCompassListener();
                listenerRegistered = true;
            } else if (!deviceHasCompassSensor) {
                CompassSensorNotPresent compassSensorNotPresent = new CompassSensorNotPresent(CompassActivity.this);
                compassSensorNotPresent.show();
                listenerRegistered = false;
            }
            if (ContextCompat.checkSelfPermission(CompassActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                }
            }
        }
    };

    /**
     * Opens the back camera on first use and attaches a CameraPreview sized to the container's
     * current width and height. If opening fails, the error is logged and the preview step still
     * runs inside its own catch.
     */
    public void StartCameraPreview() {
        if (mCam == null) {
            try {
                mCam = Camera.open(CameraInfo.CAMERA_FACING_BACK);
            } catch (Exception e) {
                Log.d("whyIsnot_null", "Error while opening camera" + e);
            }
            try {
                myCamPreview.removeAllViews();
                // The container is measured at call time. Before layout has finished, getWidth and
                // getHeight both return 0.
                cameraPreview = new CameraPreview(this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
                myCamPreview.setVisibility(View.VISIBLE);
                myCamPreview.addView(cameraPreview);
            } catch (Exception ignore) {
            }
        } else {
            // With a camera already open, that handle is reused and a new preview is added to the
            // container.
            cameraPreview = new CameraPreview(this, mCam, myCamPreview.getWidth(), myCamPreview.getHeight());
            myCamPreview.setVisibility(View.VISIBLE);
            myCamPreview.addView(cameraPreview);
        }
    }

    /**
     * Called on resume in default mode and when the user switches back to default mode, restoring
     * the plain dial image.
     */
    public void setSelectedCompass() {
        imageView.setImageResource(R.drawable.compass);
    }

    /**
     * Both branches build the same balanced-power request. The GPS check chooses between prompting
     * the user to open location settings and starting the updates straight away.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {
        if (!locManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(3600000);  // 1 hour, in milliseconds
            mLocationRequest.setFastestInterval(3600000); // 1 hour, in milliseconds
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (!CompassActivity.this.isFinishing()) {
                final GpsDisabled gpsDisabled = new GpsDisabled(CompassActivity.this);
                gpsDisabled.setGpsEnableRequestListener(new GpsEnableRequestListener() {
                    @Override
                    public void onEnableRequest() {
                        gpsDisabled.dismiss();
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), GPS_ENABLE_REQUEST);
                    }

                    public void onDismiss() {
                        gpsDisabled.dismiss();
                    }
                });
                gpsDisabled.show();
            }
        } else {
            mLocationRequest = new LocationRequest();
            mLocationRequest.setInterval(3600000);  // 1 hour, in milliseconds
            mLocationRequest.setFastestInterval(3600000); // 1 hour, in milliseconds
            mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // The result of getLastLocation is not used. Location reaches the UI only through
                // the service listener registered below.
                LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

                if (mBounded) {
                    LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                    // Updates start only if the service is already bound. Otherwise the onResume
                    // and onServiceConnected paths request them later.
                    mServer.registerLocationListener();
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Stores the map and starts with the normal map type, then builds the location client if
     * location may be read.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setIndoorEnabled(true);
        if (mMap != null) {
            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
        // Before API 23, permissions are granted at install time, so the client is built without a
        // runtime check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //Location Permission already granted
                buildGoogleApiClient();
            }
        } else {
            buildGoogleApiClient();
        }
    }

    /**
     * connect is asynchronous; onConnected or onConnectionFailed follows later. Each call replaces
     * the mGoogleApiClient reference with a new client.
     */
    protected synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        mGoogleApiClient.connect();
    }

    /*Important Settings*/
    boolean deviceHasMagneticSensor = false, deviceHasCompassSensor = false, listenerRegistered = false;

    /**
     * Both labels use INVISIBLE rather than GONE, so they keep their layout space and the dial
     * does not shift when they are hidden.
     */
    private void setUserSettings() {
        if (prefManager != null) {
            if (prefManager.ShowAngles()) {
                degree.setVisibility(View.VISIBLE);
                direction.setVisibility(View.VISIBLE);
            } else {
                degree.setVisibility(View.INVISIBLE);
                direction.setVisibility(View.INVISIBLE);
            }
        }
    }

    /*Custom AdRuannable*/
    Runnable adRunnable = new Runnable() {
        // Runs on the thread of the Handler created in onCreate, which is the main thread, so
        // runOnUiThread executes the inner block immediately, before nextPage is incremented.
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Steps through pages 0 to 6, one every 10 seconds. After page 6, nextPage
                    // becomes 7 and is reset to 0, so a full cycle of seven pages takes 70 seconds.
                    viewPager.setCurrentItem(nextPage);
                    fragmentDataCompassAdapter.notifyDataSetChanged();
                }
            });
            // Because the page change above has already run synchronously, the increment affects
            // only the next 10-second tick, not the page just shown.
            nextPage++;
            if (nextPage > 6) {
                nextPage = 0;
            }
            // The runnable reposts itself unconditionally; only removeCallbacks in onBackPressed
            // or onDestroy stops the cycle.
            handler.postDelayed(this, 10 * 1000);
        }
    };

    /**
     * Every mode change first hides the picker. The guard on current_MOde makes reselecting the
     * active mode skip the view rebuild.
     */
    @Override
    @SuppressLint("ResourceAsColor")
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.comp_mode_loc_btn:
                try {
                    // The request is rebuilt on each tap with the same settings that onConnected
                    // uses.
                    mLocationRequest = new LocationRequest();
                    mLocationRequest.setInterval(3600000);  // 1 hour, in milliseconds
                    mLocationRequest.setFastestInterval(3600000); // 1 hour, in milliseconds
                    mLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                        if (mGoogleApiClient == null) {
                            buildGoogleApiClient();
                        }
                        // A client built on the line above has not finished connecting yet. Any
                        // exception this raises is swallowed by the outer catch, so the tap then
                        // ends quietly.
                        LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
                        if (mBounded) {
                            LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, mServer.locationListener);
                            mServer.registerLocationListener();
                        }
                    }

                    try {
                        AdsHandling.getInstance().showAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                }
                break;
            // dummyListener is shown together with the picker, so a tap anywhere outside the
            // picker reaches its case below and hides both.
            case R.id.comp_mode_btn:
                ll_compassModes.setVisibility(View.VISIBLE);
                dummyListener.setVisibility(View.VISIBLE);
                break;
            case R.id.dummyListener:
                ll_compassModes.setVisibility(View.GONE);
                dummyListener.setVisibility(View.GONE);
                break;
            case R.id.screen_shot:
                CaptureMapScreen();
                break;
            /*
             ****** DEFAULT MODE ********
             */
            case R.id.default_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                // Leaving a camera mode removes the preview views when a surface is alive. The
                // location button is hidden even when the mode did not change.
                if (!current_MOde.equalsIgnoreCase("default_mode")) {
                    current_MOde = "default_mode";
                    if (isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", "" + mCam);
                    }
                    telescopeMask.setVisibility(View.GONE);
                    setSelectedCompass();
                    coordinate_lines.setVisibility(View.GONE);
                    mapContainer.setVisibility(View.GONE);
                }
                comp_mode_location.setVisibility(View.INVISIBLE);
                break;
            /*
             ****** STANDARD MODE ********
             */
            case R.id.standard_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_MOde.equalsIgnoreCase("standard_mode")) {
                    current_MOde = "standard_mode";
                    // Standard mode stops location delivery to the service and shows the standard
                    // dial over the camera, starting the camera preview only when no surface is
                    // alive.
                    if (isSurfaceAlive) {
                        Log.d("is_null", "" + mCam);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        mapContainer.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);
                    } else {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        StartCameraPreview();
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.standard_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.GONE);
                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);

                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            /*
             ****** NIGHT MODE ********
             */
            case R.id.night_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_MOde.equalsIgnoreCase("night_mode")) {
                    current_MOde = "night_mode";
                    // Night mode follows the same steps as standard mode, but it shows the night
                    // dial and its top-line overlay.
                    if (isSurfaceAlive) {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);
                    } else {
                        mapContainer.setVisibility(View.GONE);
                        if (mServer != null) {
                            mServer.unRegisterLocationListener();
                        }
                        StartCameraPreview();
                        Log.d("is_null", "" + mCam);
                        imageView.setImageResource(R.drawable.night_compass);
                        telescopeMask.setVisibility(View.GONE);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.night_compass_top_lines);
                    }
                }
                comp_mode_location.setVisibility(View.INVISIBLE);

                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            /*
             ****** MAP MODE ********
             */
            case R.id.map_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                if (!current_MOde.equalsIgnoreCase("map_mode")) {
                    current_MOde = "map_mode";

                    // Map mode shows the map under the map dial with the normal map type. When a
                    // camera surface is alive, the preview views are removed first.
                    if (isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", "" + mCam);
                        if (mMap != null) {
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    } else {
                        if (mMap != null) {
                            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                        }
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                    }
                    // The location button appears only when switching into a map mode, because the
                    // button centres on a map that only these modes display.
                    comp_mode_location.setVisibility(View.VISIBLE);
                }

                try {
                    AdsHandling.getInstance().showAds();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            /*
             ****** SATELITE MODE ********
             */
            case R.id.satellite_mode_layout:
                ll_compassModes.setVisibility(View.GONE);
                // Same layout as map mode, but with the satellite map type. The type is set only
                // if onMapReady has already supplied the map.
                if (!current_MOde.equalsIgnoreCase("satellite_mode")) {
                    current_MOde = "satellite_mode";
                    if (isSurfaceAlive) {
                        myCamPreview.removeAllViews();
                        Log.d("is_null", "" + mCam);
                        Log.d("is_null", "IF");
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);

                        if (mMap != null) {
                            Log.d("is_null", "IF_MAP");
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    } else {
                        mapContainer.setVisibility(View.VISIBLE);
                        telescopeMask.setVisibility(View.GONE);
                        imageView.setImageResource(R.drawable.map_compass);
                        coordinate_lines.setVisibility(View.VISIBLE);
                        coordinate_lines.setImageResource(R.drawable.map_compass_top_lines);
                        if (mMap != null) {
                            Log.d("is_null", "ELSE_MAP");
                            mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                        }
                    }
                    comp_mode_location.setVisibility(View.VISIBLE);

                    // Unlike map mode, ads here are shown only when the mode actually changes,
                    // because this call sits inside the mode-change guard.
                    try {
                        AdsHandling.getInstance().showAds();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }
}
