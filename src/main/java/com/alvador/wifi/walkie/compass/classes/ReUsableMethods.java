/*
 * Helpers bound to one Context. They open store pages through a reused ACTION_VIEW intent and
 * share this app's store link through a reused ACTION_SEND intent. They also format coordinates as
 * degrees, minutes and whole seconds, and check whether a given service class is running. Every
 * link helper goes through CrossAd, which sets the intent data on each call before starting it.
 */
package com.alvador.wifi.walkie.compass.classes;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.util.Log;

public class ReUsableMethods {

    Context context;
    /**
     * Both intents are built once per instance and reused, so data and extras from one call stay
     * on the intent for the next call.
     */
    Intent viewIntent, shareIntent;

    public ReUsableMethods(Context context) {
        this.context = context;

        viewIntent = new Intent(Intent.ACTION_VIEW);
        shareIntent = new Intent(Intent.ACTION_SEND);
    }


    /**
     * When no app handles the link, the catch opens the system chooser, which says so.
     */
    public void CrossAd(String data) {
        try {
            viewIntent.setData(Uri.parse(data));
            context.startActivity(viewIntent);
        } catch (Exception e) {
            // An exception thrown inside this fallback is not caught here and reaches the caller.
            viewIntent.setData(Uri.parse(data));
            context.startActivity(Intent.createChooser(viewIntent, null));
        }
    }

    /**
     * This and the wrappers below only pass a fixed store address to CrossAd, so changing a target
     * means editing its string.
     */
    public void RateUs() {
        CrossAd("https://play.google.com/store/apps/details?id=com.SF.metal.magneticfield");
    }

    public void GetProVersion() {
        CrossAd("https://play.google.com/store/apps/details?id=com.SF.metal.magneticfield.pro");
    }

    public void CrossAdKoiFish() {
        CrossAd("https://play.google.com/store/apps/details?id=com.fishbackgroundslive.koifishlivewallpaper.fishthemes");
    }

    public void CrossAdMetalDetector() {
        CrossAd("https://play.google.com/store/apps/details?id=com.SF.MP3.Audioplayer.Music");
    }

    public void CrossAdAltimeter() {
        CrossAd("https://play.google.com/store/apps/details?id=com.SF.altimeter.barometer.altitude.pressure");
    }

    public void MoreApps() {
        CrossAd("https://play.google.com/store/search?q=exampledev&c=apps&authuser");
    }

    /**
     * Extras are put on the shared intent, so calling again overwrites the same keys. The fallback
     * shares the same link over http.
     */
    public void ShareAppLink() {

        try {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "COMPASS");
            // The link is built from the running app's package name rather than a fixed id.
            String link = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            context.startActivity(Intent.createChooser(shareIntent, "Choose one"));
        } catch (Exception e) {
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, "COMPASS");
            String link = "http://play.google.com/store/apps/details?id=" + context.getPackageName();
            shareIntent.putExtra(Intent.EXTRA_TEXT, link);
            context.startActivity(Intent.createChooser(shareIntent, "choose one"));
        }
    }

    /**
     * Returns latitude and longitude strings in that order, built from absolute values, so neither
     * string carries a sign or hemisphere letter. Location.convert with FORMAT_SECONDS yields
     * "D:M:S". For example, 12.5 gives "12:30:0", which becomes 12°30'0".
     */
    public String[] convert(double latitude, double longitude) {

        String[] latandlng = new String[2];

        StringBuilder lat = new StringBuilder();
        StringBuilder lng = new StringBuilder();
        String latArr[], lngArr[];

        latArr = Location.convert(Math.abs(latitude), Location.FORMAT_SECONDS).split(":");
        lat.append(latArr[0]);
        lat.append("°");

        // Minutes 1 through 9 get a leading zero: 10.125 gives "10:7:30" and so 10°07'30". A value
        // of 0, or 10 through 59, is appended as given.
        if (Integer.valueOf(latArr[1]) > 0 && Integer.valueOf(latArr[1]) < 10) {
            lat.append("0" + latArr[1]);
        } else lat.append(latArr[1]);
        lat.append("'");
        try {
            // Replacing ',' lets the seconds parse when the locale writes a decimal comma.
            // Rounding gives whole seconds, so 15.4 becomes 15. On a parse failure the seconds are
            // left out, but the closing mark is still added.
            lat.append(Math.round(Double.valueOf(latArr[2].replace(',', '.'))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        lat.append("\"");

        latandlng[0] = lat.toString();
        lat.append(":");

        // Longitude goes through the same steps as latitude, with its own builder.
        lngArr = Location.convert(Math.abs(longitude), Location.FORMAT_SECONDS).split(":");
        lng.append(lngArr[0]);
        lng.append("°");

        if (Integer.valueOf(lngArr[1]) > 0 && Integer.valueOf(lngArr[1]) < 10) {
            lng.append("0" + lngArr[1]);
        } else lng.append(lngArr[1]);
        lng.append("'");

        try {
            lng.append(Math.round(Double.valueOf(lngArr[2].replace(',', '.'))));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        lng.append("\"");

        latandlng[1] = lng.toString();
        return latandlng;

    }

    /**
     * Scans the system's running-service list and compares each entry's class name with the fully
     * qualified name of serviceClass. It returns true on the first match and false when nothing
     * matches, including for an empty list.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE asks for every entry instead of a capped number.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                Log.d("Stop_servive", "service is still running");
                return true;
            }
        }
        Log.d("Stop_servive", "service is not running");
        return false;
    }
}
