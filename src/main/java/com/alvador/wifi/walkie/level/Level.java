/*
 * Reads gravity from the accelerometer while the screen is in front and turns each sample into
 * whole-degree pitch and roll plus a level verdict; listening starts in onResume and stops in
 * onPause, so no events arrive in the background.
 */
package com.alvador.wifi.walkie.level;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;

/**
 * Shows pitch and roll from the accelerometer, and says when both are within LEVEL_TOLERANCE.
 */
public class Level extends AppCompatActivity implements SensorEventListener {

    /**
     * In whole degrees; the angles are rounded first, so any reading below 1.5 degrees rounds to 1
     * or less and counts as level.
     */
    public static final int LEVEL_TOLERANCE = 1;
    SensorManager sensorManager;
    TextView txtPitch, txtRoll, txtLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_level);
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        txtPitch = findViewById(R.id.txt_pitch);
        txtRoll = findViewById(R.id.txt_roll);
        txtLevel = findViewById(R.id.txt_level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0], y = event.values[1], z = event.values[2];
        // Tilt of the y axis (pitch) and of the x axis (roll) against the horizontal plane.
        long pitch = Math.round(Math.toDegrees(Math.atan2(y, Math.sqrt(x * x + z * z))));
        // Flat on a table, x and y are near 0 and z near 9.8, so both angles are 0; with x at 0
        // and y equal to z, pitch is atan2(y, y) = 45 and roll stays 0.
        long roll = Math.round(Math.toDegrees(Math.atan2(x, Math.sqrt(y * y + z * z))));
        txtPitch.setText("Pitch " + pitch + "°");
        txtRoll.setText("Roll " + roll + "°");
        boolean level = Math.abs(pitch) <= LEVEL_TOLERANCE && Math.abs(roll) <= LEVEL_TOLERANCE;
        txtLevel.setText(level ? "Level" : "Not level");
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
