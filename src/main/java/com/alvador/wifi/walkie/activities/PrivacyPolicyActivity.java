/*
 * Privacy-policy consent screen. Agree stores a preference flag and opens the home menu, Cancel
 * ends the process, and Read More opens the policy link from resources.
 */
package com.alvador.wifi.walkie.activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;

import com.SF.WifiWalkieTalkie.R;

public class PrivacyPolicyActivity extends AppCompatActivity
{


    /**
     * Set in onCreate and used only by OnAgree.
     */
    SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);


    }

    public void GotoReadMorePolicy(View view)
    {

        // Opens the link directly when some app handles ACTION_VIEW for it; otherwise
        // ActivityNotFoundException leads to the chooser below.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.read_more_link)));
            startActivity(intent);
        } catch (ActivityNotFoundException e) {

            // The system chooser always opens, and tells the user that no app can open the link.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.read_more_link)));
            startActivity(Intent.createChooser(intent, null));
        }

    }

    /**
     * Kills the whole process rather than just finishing this activity, so no other screen
     * appears.
     */
    public void OnCancel(View view)
    {System.exit(0);}


    public void OnAgree(View view)
    {

        // Stores false under PRIVACY_AGREEMENT. apply() writes in the background, so the value may
        // not be on disk yet when HomeActivity starts. The finish() call keeps this screen out of
        // the back stack.
        prefs.edit().putBoolean("PRIVACY_AGREEMENT", false).apply();
        Intent intent=new Intent(PrivacyPolicyActivity.this,HomeActivity.class);
        startActivity(intent);
        finish();
    }




}
