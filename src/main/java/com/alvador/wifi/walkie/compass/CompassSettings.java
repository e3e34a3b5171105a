/*
 * Settings screen with five image-based switches for compass display options: leveler,
 * latitude/longitude, angles, location and EMF. Each switch image mirrors a boolean read through
 * PrefManager. setUserSettings syncs all five images on creation, and onClick flips one flag and
 * its image together. The screen also loads a banner ad and shows the throttled interstitial when
 * the user leaves.
 */
package com.alvador.wifi.walkie.compass;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TypefaceSpan;
import android.view.View;
import android.widget.ImageView;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.AdsHandling;
import com.alvador.wifi.walkie.compass.SharedPreferences.PrefManager;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class CompassSettings extends AppCompatActivity implements View.OnClickListener{

    /**
     * These ImageViews act as switches. Their state lives in PrefManager, not in the views; each
     * image only mirrors the stored flag.
     */
    ImageView sw_leveler, sw_latlng, sw_angle, sw_location, sw_emf;


    /**
     * Created in onCreate before any switch is read or clicked.
     */
    PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compass_settings);

        prefManager = new PrefManager(this);

        // The span covers the whole title, from 0 to its length. Its ends are exclusive, so text
        // inserted at either edge would not take on the span.
        SpannableString spanString = new SpannableString("Compass Settings");
        spanString.setSpan(new TypefaceSpan("helvetica_neue_bold.otf"),
                0,
                spanString.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // This needs a theme that provides an action bar, since getSupportActionBar returns null
        // otherwise. Home-as-up shows the back arrow, which triggers onSupportNavigateUp.
        getSupportActionBar().setTitle(spanString);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        sw_leveler = findViewById(R.id.sw_leveler);
        sw_latlng = findViewById(R.id.sw_latlng);
        sw_angle = findViewById(R.id.sw_angle);
        sw_location = findViewById(R.id.sw_location);
        sw_emf = findViewById(R.id.sw_emf);

        // The activity is the single listener for all five views; onClick tells them apart by view
        // id.
        sw_leveler.setOnClickListener(this);
        sw_latlng.setOnClickListener(this);
        sw_angle.setOnClickListener(this);
        sw_location.setOnClickListener(this);
        sw_emf.setOnClickListener(this);

        // Must come after the findViewById calls, because it sets images on these fields.
        setUserSettings();


        AdView mAdView = findViewById(R.id.compassSettingsBanner);
        AdRequest adRequest = new AdRequest.Builder()

                .build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View v) {
        // Each case reads the current flag and then sets the opposite image and stores the
        // opposite value. For example, if the leveler is on, the image becomes switch_off and
        // ShowLeveler(false) is stored. Any id not listed is ignored.
        switch (v.getId()){
            case R.id.sw_leveler:
                if(prefManager.ShowLeveler()){
                    sw_leveler.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLeveler(false);
                }else{
                    sw_leveler.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLeveler(true);
                }
                break;

            case R.id.sw_latlng:
                if(prefManager.ShowLatLng()){
                    sw_latlng.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLatLng(false);
                }else{
                    sw_latlng.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLatLng(true);
                }
                break;
            case R.id.sw_angle:
                if(prefManager.ShowAngles()){
                    sw_angle.setImageResource(R.drawable.switch_off);
                    prefManager.ShowAngles(false);
                }else{
                    sw_angle.setImageResource(R.drawable.switch_on);
                    prefManager.ShowAngles(true);
                }
                break;

            case R.id.sw_location:
                if(prefManager.ShowLocation()){
                    sw_location.setImageResource(R.drawable.switch_off);
                    prefManager.ShowLocation(false);
                }else{
                    sw_location.setImageResource(R.drawable.switch_on);
                    prefManager.ShowLocation(true);
                }
                break;

            case R.id.sw_emf:
                if(prefManager.ShowEmf()){
                    sw_emf.setImageResource(R.drawable.switch_off);
                    prefManager.ShowEmf(false);
                }else{
                    sw_emf.setImageResource(R.drawable.switch_on);
                    prefManager.ShowEmf(true);
                }
                break;

        }
    }

    /**
     * Sets each image from its stored flag and writes nothing, so reopening the screen shows the
     * saved choices.
     */
    private void setUserSettings(){

        if(prefManager.ShowLeveler()){
            sw_leveler.setImageResource(R.drawable.switch_on);
        }else{
            sw_leveler.setImageResource(R.drawable.switch_off);
        }

        if(prefManager.ShowLatLng()){
            sw_latlng.setImageResource(R.drawable.switch_on);
        }else{
            sw_latlng.setImageResource(R.drawable.switch_off);
        }

        if(prefManager.ShowAngles()){
            sw_angle.setImageResource(R.drawable.switch_on);
        }else{
            sw_angle.setImageResource(R.drawable.switch_off);
        }

        if(prefManager.ShowLocation()){
            sw_location.setImageResource(R.drawable.switch_on);
        }else{
            sw_location.setImageResource(R.drawable.switch_off);
        }

        if(prefManager.ShowEmf()){
            sw_emf.setImageResource(R.drawable.switch_on);
        }else{
            sw_emf.setImageResource(R.drawable.switch_off);
        }

    }


    /**
     * Routes the action bar's up arrow through onBackPressed, so it also finishes the screen and
     * may show the interstitial. The super result is then returned.
     */
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed has already finished this activity. Any error from the ad
        // call is printed and otherwise ignored.
        try {
            AdsHandling.getInstance().showAds();
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
