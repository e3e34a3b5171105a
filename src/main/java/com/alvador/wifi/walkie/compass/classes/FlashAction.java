/*
 * Switches the camera flash on or off as a torch and records the state in preferences under "cam"
 * as 1 or 0. On API 23 and up it drives the torch through CameraManager using the first camera id,
 * and releases the legacy Camera. Below API 23 it sets the torch flash mode on an opened Camera
 * and starts preview. Every call is first gated by a low-battery rule read from preferences and
 * checked against getBatteryLevel.
 */
package com.alvador.wifi.walkie.compass.classes;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

import java.util.List;

public class FlashAction {
    Camera cam ;
    Camera.Parameters camParams;
SharedPreferences pref;
    SharedPreferences.Editor edit;
String id;
    /**
     * Counts calls that got through the main block without an exception.
     */
    int pressed= 0;
    Context myservices;
    String[] mCameraId;
    CameraManager mCameraManager;

    public FlashAction(Context myservices, Camera cam, Camera.Parameters camParams, SharedPreferences pref, SharedPreferences.Editor edit){
        this.myservices=myservices;
        this.cam=cam;
        this.camParams=camParams;
        this.pref=pref;
        this.edit=edit;
    }
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void action(boolean sw){// true when on
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
            try {
                // The manager is looked up first, so a null camera, whose release() throws, does
                // not leave mCameraManager unset.
                mCameraManager=(CameraManager) myservices.getSystemService(Context.CAMERA_SERVICE);
                cam.release();
            }
            catch (Exception e){

            }

            try {
                boolean isFlashAvailable = myservices.getPackageManager()
                        .hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);

                if (isFlashAvailable)
                { mCameraId=mCameraManager.getCameraIdList();
                    id=mCameraId[0];
                }
            }
            catch (Exception e){
                e.printStackTrace();
            }

        }


        int batteryAlert=pref.getInt("batteryalert", 0);
        int autoLowBattery=pref.getInt("autolowbattery", 0);
   // && binds tighter than ||, so this runs when autolowbattery is 0, or when it is 1 and the
   // level is at least batteryalert. For example, alert 20 with level 15 skips the whole call and
   // writes nothing. Any other autolowbattery value also skips.
   if(autoLowBattery==0||batteryAlert<=getBatteryLevel() && autoLowBattery==1) {
        try {
            System.out.println("papubuttom" + sw);
             
            // On API 23+ cam was released above but not set to null, so a camera is opened here
            // only when null was passed in.
            if (cam == null) {
                cam = Camera.open();

                System.out.println("papubuttom" + sw);
                camParams = cam.getParameters();
                // As above: on API 23+ the manager switches the torch, so the camera is let go.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) cam.release();
            }

            List<String> flashModes = camParams.getSupportedFlashModes();

            if (sw) {
                // If torch mode is not listed, switching on changes nothing, yet the commit and
                // the counter below still run.
                if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    try {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            mCameraManager.setTorchMode(id,true);
                            Log.d("heyON","ON");
                        }
                        else{
                            Log.d("else ON", "ON");
                            camParams.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                            cam.startPreview();
                        }
                        edit.putInt("cam", 1);


                    } catch (Exception e) {
                        Log.d("exception ON", e.toString());

                    }
                }
            } else {
                // Unlike the on path, turning off does not check the supported modes first.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    mCameraManager.setTorchMode(id,false);
                    Log.d("heyOFF","OFF");
                }
                else {
                    camParams.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    cam.startPreview();
                    Log.d("else OFF", "OFF");
                }
                edit.putInt("cam", 0);
            }
            // Saves the "cam" value with a blocking write.
            edit.commit();

            pressed++;

        } catch (Exception e) {
            // Returning here skips setParameters, and also skips the commit if the exception came
            // before it.
            Log.d("exception OFF", e.toString());
            return;
        }
        try {
            // On the older path this pushes the changed flash mode to the camera. On API 23+ the
            // camera has been released, and any exception raised here is ignored.
            cam.setParameters(camParams);
        } catch (Exception e) {
        }
    }}
    /**
     * Reads the sticky ACTION_BATTERY_CHANGED broadcast by registering a null receiver, so nothing
     * stays registered. Returns level/scale*100: level 45 of scale 100 gives 45.0, and level 3 of
     * scale 5 gives 60.0.
     */
    public float getBatteryLevel() {
        Intent batteryIntent = myservices.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // If either extra is missing the result is 50, which passes the gate for any batteryalert
        // of 50 or less.
        if(level == -1 || scale == -1) {
            return 50.0f;
        }

        return ((float)level / (float)scale) * 100.0f;
    }
}
