/*
 * Drives the app through its real screens under Robolectric: each test builds activities, taps
 * views found by their visible text, and checks which intents were started instead of running the
 * started screens. click taps, getNextStartedActivity consumes one recorded intent, and started
 * reduces it to a class name or an action. The default shared preferences live for the whole test,
 * so agreeing once changes where the splash screen goes next. Other tests call the flash, link,
 * ad, conversion and font code directly against shadowed system services.
 */
package com.alvador.wifi.walkie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.activities.HomeActivity;
import com.alvador.wifi.walkie.activities.PrivacyPolicyActivity;
import com.alvador.wifi.walkie.activities.SplashActivity;
import com.alvador.wifi.walkie.compass.CompassActivity;
import com.alvador.wifi.walkie.compass.TextViews.DigitalClockTextView;
import com.alvador.wifi.walkie.compass.TextViews.RobotoBoldTextView;
import com.alvador.wifi.walkie.compass.TextViews.RobotoLightTextview;
import com.alvador.wifi.walkie.compass.TextViews.RobotoMediumTextview;
import com.alvador.wifi.walkie.compass.TextViews.RobotoRegularTextView;
import com.alvador.wifi.walkie.compass.classes.FlashAction;
import com.alvador.wifi.walkie.compass.classes.ReUsableMethods;
import com.alvador.wifi.walkie.level.Level;
import com.alvador.wifi.walkie.metaldetector.MetalDetector;
import com.alvador.wifi.walkie.talkie.Main;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * The test application; its preferences and package manager are the ones every activity in a
     * test sees.
     */
    final Application app = RuntimeEnvironment.getApplication();

    /** Clicks the view showing this text, as a tap on the screen would. */
    public static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText ignores case and also matches part of a text, so the exact check below
        // keeps only views whose whole text is the label.
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (text.equals(((TextView) view).getText().toString())) {
                // performClick returns false when the view has no click listener, so a label on a
                // dead view fails here; finding no matching view at all is not an error.
                assertTrue(view.performClick());
            }
        }
    }

    /** Starts the app from its launcher, agrees on the privacy screen and opens home. */
    public static HomeActivity home() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // On a fresh install the splash starts the privacy screen, so its recorded intent is
        // reused to launch that screen.
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class,
                shadowOf(splash).getNextStartedActivity()).setup().get();
        click(privacy, "Agree");
        // Home is built from the intent the privacy screen started, as the system would launch it.
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(privacy).getNextStartedActivity()).setup().get();
    }

    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // Gives the class name for an explicit intent, the action for an implicit one, and null
        // when nothing more was started; each call consumes one intent.
        return next == null ? null : next.getComponent() == null ? next.getAction() : next.getComponent().getClassName();
    }

    @Test
    public void launchShowsPrivacyUntilAgreedThenHome() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(splash.isFinishing());
        Intent first = shadowOf(splash).getNextStartedActivity();
        assertEquals(PrivacyPolicyActivity.class.getName(), first.getComponent().getClassName());

        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class, first).setup().get();
        click(privacy, "Agree");
        assertTrue(privacy.isFinishing());
        assertEquals(HomeActivity.class.getName(), started(privacy));

        // A new splash screen in the same test reads the flag that agreeing stored, so it now goes
        // straight home.
        SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(HomeActivity.class.getName(), started(again));
    }

    @Test
    public void readMoreOpensThePolicyLink() {
        PrivacyPolicyActivity privacy = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        click(privacy, "Read more");
        Intent view = shadowOf(privacy).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(app.getString(R.string.read_more_link), view.getDataString());
        assertFalse(privacy.isFinishing());

        // with no browser, the phone's chooser opens and says that no app can open the link
        shadowOf(app).checkActivities(true);
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // checkActivities makes Robolectric fail any start whose intent resolves to no activity,
        // and only the chooser action is registered here, so the second click passes only if the
        // screen falls back to a chooser.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_CHOOSER), chooser);
        click(privacy, "Read more");
        assertEquals(Intent.ACTION_CHOOSER, started(privacy));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        HomeActivity home = home();
        click(home, "Walkie Talkie");
        // Without the audio and phone-state permissions the first click only asks for them; the
        // framework starts that request as an intent with this action, which Robolectric records.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", started(home));
        // Nothing else starts, so the talkie screen waits for the grant.
        assertNull(started(home));
        assertEquals(101, shadowOf(home).getLastRequestedPermission().requestCode);

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // After the grant, the same click opens the talkie screen directly.
        click(home, "Walkie Talkie");
        assertEquals(Main.class.getName(), started(home));
        click(home, "Compass");
        assertEquals(CompassActivity.class.getName(), started(home));
        click(home, "Metal Detector");
        assertEquals(MetalDetector.class.getName(), started(home));
        click(home, "Level");
        assertEquals(Level.class.getName(), started(home));
    }

    @Test
    public void backAsksBeforeExitAndNoStays() {
        HomeActivity home = home();
        home.onBackPressed();
        // Back does not finish home; it shows a confirmation dialog.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you Sure to Exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Runs the queued dismissal on the main looper before checking that the dialog is gone.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(home.isFinishing());
    }

    @Test
    public void storeAndShareCallsStartTheirIntents() {
        HomeActivity home = home();
        home.MoreApps();
        assertEquals("market://search?q=pub:\"examplepub\"", shadowOf(home).getNextStartedActivity().getDataString());
        home.RateUs();
        assertEquals("https://play.google.com/store/apps/details?id=com.SF.WifiWalkieTalkie",
                shadowOf(home).getNextStartedActivity().getDataString());
        home.ShareApp();
        // Sharing starts a chooser, so the send intent is read from its EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.SF.WifiWalkieTalkie", share.getStringExtra(Intent.EXTRA_TEXT));

        // The same links come from the helper class built with the home activity as its context.
        ReUsableMethods links = new ReUsableMethods(home);
        links.GetProVersion();
        assertEquals("https://play.google.com/store/apps/details?id=com.SF.metal.magneticfield.pro",
                shadowOf(home).getNextStartedActivity().getDataString());
        links.ShareAppLink();
        share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.SF.WifiWalkieTalkie", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void showAdsRewritesPrevTimeOnEveryCall() {
        // Building the splash screen runs initAds with the application context before showAds is
        // called.
        Robolectric.buildActivity(SplashActivity.class).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // Each call stores the current time under PREV_TIME, so the stored value must fall between
        // the times read before and after it.
        long before = System.currentTimeMillis();
        AdsHandling.getInstance().showAds();
        long first = prefs.getLong("PREV_TIME", 0);
        assertTrue(first >= before && first <= System.currentTimeMillis());
        // a gap of 7 s or more reaches the ad check; the stored time is rewritten either way
        prefs.edit().putLong("PREV_TIME", first - 7000).commit();
        AdsHandling.getInstance().showAds();
        assertTrue(prefs.getLong("PREV_TIME", 0) >= first);
    }

    @Test
    public void flashSwitchesTheTorchUnlessTheBatteryIsLow() throws Exception {
        // The flash feature, a camera with id 0 and a sticky battery broadcast at 15 of 100 make
        // FlashAction see a device with a torch and a 15% battery.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cameraManager = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameraManager).addCamera("0", ShadowCameraCharacteristics.newCameraCharacteristics());
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 15).putExtra(BatteryManager.EXTRA_SCALE, 100));
        SharedPreferences pref = app.getSharedPreferences("flash", 0);

        FlashAction flash = flashAction(pref);
        flash.action(true);
        assertTrue(shadowOf(cameraManager).getTorchMode("0"));
        // Turning the torch on records 1 under cam in the same preferences.
        assertEquals(1, pref.getInt("cam", -1));
        flash.action(false);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
        // without a camera object, one is opened for its flash modes
        flash.action(true);
        // This one gets no camera or parameters, yet switching off still reaches the torch.
        new FlashAction(app, null, null, pref, pref.edit()).action(false);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));

        // auto low battery on, with an alert at 20% and the battery at 15%: nothing switches
        pref.edit().putInt("autolowbattery", 1).putInt("batteryalert", 20).commit();
        // getBatteryLevel reads the sticky broadcast: level 15 on scale 100 gives 15.
        assertEquals(15f, flash.getBatteryLevel(), 0.01f);
        flashAction(pref).action(true);
        assertFalse(shadowOf(cameraManager).getTorchMode("0"));
    }

    private FlashAction flashAction(SharedPreferences pref) {
        Camera cam = Camera.open();
        Camera.Parameters params = cam.getParameters();
        // The shadow parameters are given off and torch as supported flash modes, so FlashAction
        // finds a torch mode to use.
        shadowOf(params).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_TORCH);
        return new FlashAction(app, cam, params, pref, pref.edit());
    }

    @Test
    public void convertGivesDegreesMinutesSeconds() {
        // 40.125 splits into 40 degrees and 0.125 × 60 = 7.5 minutes, so 7 minutes and 0.5 × 60 =
        // 30 seconds; -3.5 gives 3 degrees, 30 minutes and 0 seconds, with the sign dropped.
        String[] latLng = new ReUsableMethods(app).convert(40.125, -3.5);
        assertEquals("40°07'30\"", latLng[0]);
        // Minutes show as two digits and seconds do not: 0 seconds is written 0.
        assertEquals("3°30'0\"", latLng[1]);
    }

    @Test
    public void customTextViewsLoadTheirFonts() {
        // Each custom view is made in code with no attributes, so only its own constructor can set
        // the font.
        TextView[] views = {new DigitalClockTextView(app, null), new RobotoBoldTextView(app, null),
                new RobotoLightTextview(app, null), new RobotoMediumTextview(app, null), new RobotoRegularTextView(app, null)};
        String[] fonts = {"digital_clock", "roboto_bold", "roboto_light", "roboto_medium", "roboto_regular"};
        for (int k = 0; k < views.length; k++) {
            // Robolectric's shadow typeface keeps the asset path it was loaded from, which is what
            // the family name holds here.
            assertEquals("fonts/" + fonts[k] + ".ttf", shadowOf(views[k].getTypeface()).getFontDescription().getFamilyName());
        }
        // Only the light Roboto view is checked for a color; besides its font, it sets white text.
        assertEquals(app.getResources().getColor(R.color.white), views[2].getCurrentTextColor());
    }
}
