/*
 * Wraps one private SharedPreferences file of boolean switches: five display toggles, each with a
 * paired write and read overload, plus a calibration-dialog flag. Every getter falls back to true
 * for a key never written, so clearSession turns every switch back on. Each instance makes one
 * Editor and reuses it for all writes.
 */
package com.alvador.wifi.walkie.compass.SharedPreferences;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    public final String PREF_NAME = "AlarmMe_shared_preferences";
    public final String sw_leveler = "sw_leveler";
    public final String sw_latlng = "sw_latlng";
    public final String sw_angle = "sw_angle";
    public final String sw_location = "sw_location";
    public final String sw_emf = "sw_emf";
    public final String CALIBERATE_SHOWN = "caliberation_shown";
    Context context;
    /**
     * MODE_PRIVATE makes the file readable only by this app's user id.
     */
    int PRIVATE_MODE = Context.MODE_PRIVATE;
    SharedPreferences pref;
    SharedPreferences.Editor editor;


    /**
     * The editor is opened here but written out only in the setters, which is what the suppressed
     * lint check reports.
     */
    @SuppressLint("CommitPrefEdits")
    public PrefManager(Context context) {

        this.context = context;
        pref = this.context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Each toggle name has two overloads: the one taking a boolean writes it, and the one without
     * arguments reads it.
     */
    public void ShowLeveler(boolean sw_leveler) {
        editor.putBoolean(this.sw_leveler, sw_leveler);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        editor.commit();
    }

    public boolean ShowLeveler() {
        return pref.getBoolean(this.sw_leveler, true);
    }

    public void ShowLatLng(boolean sw_latlng) {
        editor.putBoolean(this.sw_latlng, sw_latlng);
        editor.commit();
    }

    public boolean ShowLatLng() {
        return pref.getBoolean(this.sw_latlng, true);

    }

    public void ShowAngles(boolean sw_angle) {
        editor.putBoolean(this.sw_angle, sw_angle);
        editor.commit();
    }

    public boolean ShowAngles() {
        return pref.getBoolean(this.sw_angle, true);

    }

    public void ShowLocation(boolean sw_location) {
        editor.putBoolean(this.sw_location, sw_location);
        editor.commit();
    }

    public boolean ShowLocation() {
        return pref.getBoolean(this.sw_location, true);
    }

    public void ShowEmf(boolean sw_emf) {
        editor.putBoolean(this.sw_emf, sw_emf);
        editor.commit();
    }

    public boolean ShowEmf() {
        return pref.getBoolean(this.sw_emf, true);
    }

    public boolean getCaliberateDialog() {
        return pref.getBoolean(CALIBERATE_SHOWN, true);
    }

    /**
     * Unlike the toggle setters, this uses apply, so the disk write is asynchronous while reads of
     * this file see the value at once.
     */
    public void setCaliberateDialog(boolean shown) {
        editor.putBoolean(CALIBERATE_SHOWN, shown);
        editor.apply();

    }

    /**
     * Removes every key in this preferences file, not only the keys named in this class.
     */
    public void clearSession() {
        editor.clear();
        editor.commit();
    }

}
