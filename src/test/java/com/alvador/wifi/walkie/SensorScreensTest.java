/*
 * Robolectric checks of two sensor screens reached from the home screen. open registers a fake
 * sensor of the given type, clicks the home button with the given text and builds the activity
 * that click started. sense then pushes one reading to that sensor's listeners and reads back a
 * text view. open must run first, since it sets the sensor and controller fields that sense and
 * text use. Each test ends by pausing the screen and checking that no sensor listener is still
 * registered.
 */
package com.alvador.wifi.walkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class SensorScreensTest {

    final SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    Sensor sensor;
    ActivityController<? extends Activity> controller;

    /** Adds the sensor and opens the screen from the home button with this text. */
    private void open(int type, String button) throws Exception {
        // The sensor is added before the screen is built, so it already exists when the screen
        // starts.
        sensor = ShadowSensor.newInstance(type);
        shadowOf(sensors).addSensor(sensor);
        HomeActivity home = AppStartTest.home();
        AppStartTest.click(home, button);
        android.content.Intent intent = shadowOf(home).getNextStartedActivity();
        // Home only records the started intent. The activity is built here from the class name the
        // intent names, with that intent, and setup takes it through create, start and resume.
        controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
    }

    private String sense(int id, float... values) {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values)
                .setTimestamp(1).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), sensor);
        return text(id);
    }

    private String text(int id) {
        return ((TextView) controller.get().findViewById(id)).getText().toString();
    }

    @Test
    public void metalDetectorShowsTheFieldAndDetectsMetal() throws Exception {
        open(Sensor.TYPE_MAGNETIC_FIELD, "Metal Detector");
        // The readings match the vector lengths: 30, 40, 0 gives sqrt(900 + 1600) = 50, and 0,
        // 180, 240 below gives sqrt(32400 + 57600) = 300.
        assertEquals("50 µT", sense(R.id.txt_strength, 30, 40, 0));
        assertEquals("No metal", text(R.id.txt_detection));
        assertEquals("300 µT", sense(R.id.txt_strength, 0, 180, 240));
        assertEquals("Metal detected", text(R.id.txt_detection));
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    @Test
    public void levelShowsTiltAndSaysWhenLevel() throws Exception {
        open(Sensor.TYPE_ACCELEROMETER, "Level");
        assertEquals("Pitch 0°", sense(R.id.txt_pitch, 0, 0, 9.81f));
        assertEquals("Roll 0°", text(R.id.txt_roll));
        assertEquals("Level", text(R.id.txt_level));
        // Gravity split equally over y and z gives atan(6.94 / 6.94) = 45° of pitch, and x = 0
        // keeps roll at 0; 6.94 × √2 ≈ 9.81.
        assertEquals("Pitch 45°", sense(R.id.txt_pitch, 0, 6.94f, 6.94f));
        assertEquals("Roll 0°", text(R.id.txt_roll));
        assertEquals("Not level", text(R.id.txt_level));
        controller.pause();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
