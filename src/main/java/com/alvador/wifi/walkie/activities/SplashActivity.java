/*
 * Starts the ad setup with the application context, picks the next screen from the default shared
 * preferences, and finishes right after starting it, so this screen stays off the back stack.
 */
package com.alvador.wifi.walkie.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

import com.alvador.wifi.walkie.AdsHandling;

/**
 * The launcher. Opens the privacy screen until OnAgree has stored PRIVACY_AGREEMENT = false, then
 * the home screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdsHandling.getInstance().initAds(getApplicationContext());

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key counts as true, so a first install goes to the privacy screen.
        if (prefs.getBoolean("PRIVACY_AGREEMENT", true)) {
            startActivity(new Intent(SplashActivity.this, PrivacyPolicyActivity.class));
        } else {
            startActivity(new Intent(SplashActivity.this, HomeActivity.class));
        }
        finish();
    }
}
