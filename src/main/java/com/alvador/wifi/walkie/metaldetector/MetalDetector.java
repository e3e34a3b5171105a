/*
 * Listens to the magnetic field sensor only while the screen is resumed, and turns each sample
 * into a rounded strength in µT and a detected or not verdict against one fixed threshold.
 */
package com.alvador.wifi.walkie.metaldetector;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;

/**
 * Shows the magnetic field strength and says when it passes DETECTION_THRESHOLD. The earth's own
 * field is 25 to 65 µT.
 */
public class MetalDetector extends AppCompatActivity implements SensorEventListener {

    /**
     * In µT; the test is strictly greater than, so exactly 100 still reads as no metal.
     */
    public static final float DETECTION_THRESHOLD = 100f;
    SensorManager sensorManager;
    TextView txtStrength, txtDetection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_metal_detector);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        txtStrength = findViewById(R.id.txt_strength);
        txtDetection = findViewById(R.id.txt_detection);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // The length of the field vector, so it does not depend on how the phone is held; x 60, y
        // 80, z 0 gives 100, which is not above the threshold.
        double strength = Math.sqrt(x * x + y * y + z * z);
        txtStrength.setText(Math.round(strength) + " µT");
        txtDetection.setText(strength > DETECTION_THRESHOLD ? "Metal detected" : "No metal");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
