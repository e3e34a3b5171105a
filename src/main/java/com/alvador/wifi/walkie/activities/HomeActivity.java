/*
 * Main menu screen that shows the throttled interstitial and a banner on creation, and sends
 * button taps to the walkie-talkie, compass, metal detector and level screens. The walkie-talkie
 * route is gated by a runtime check for microphone and phone-state permissions, and request code
 * 101 links that request to its result callback. Pressing back asks for confirmation and then ends
 * the whole process. Other methods open store pages or share the store link.
 */
package com.alvador.wifi.walkie.activities;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.AdsHandling;
import com.alvador.wifi.walkie.compass.CompassActivity;
import com.alvador.wifi.walkie.level.Level;
import com.alvador.wifi.walkie.metaldetector.MetalDetector;
import com.alvador.wifi.walkie.talkie.Main;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HomeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        try {
            // Any exception is swallowed so the menu still opens, for example when
            // AdsHandling.initAds has not run yet and its preferences are still null.
            AdsHandling.getInstance().showAds();
        }catch (Exception ex)
        {

        }
        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // A banner is requested on every creation; this needs an AdView with id adView in
        // activity_home.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onBackPressed() {
        // The dialog keeps the default cancelable behaviour, so tapping outside it or pressing
        // back dismisses it just like "No".
        AlertDialog.Builder alertDialog=new AlertDialog.Builder(HomeActivity.this)
                .setTitle("Confirm")
                .setMessage("Are you Sure to Exit?")
                .setIcon(R.drawable.icon)
                .setNegativeButton("No",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }


                })
                .setPositiveButton("Exit",new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // finish() alone would leave the process alive. System.exit(0) then kills
                        // the process, ending every activity and service running in it.
                        dialog.dismiss();
                        //Force Close
                            finish();
                            System.exit(0);
                    }


                });
        alertDialog.create();
        alertDialog.show();
    }

    /**
     * Starts Main only when both permissions are already held. Otherwise the request is sent and
     * nothing opens, so the user must tap again after granting.
     */
    public void GotoWalkieTalkie(View view)
    {
        if(requestRecordAudioPermission())
        {
            Intent intent=new Intent(HomeActivity.this, Main.class);
            startActivity(intent);
        }

    }

    public void GotoCompass(View view)
    {
        Intent intent=new Intent(HomeActivity.this,CompassActivity.class);
        startActivity(intent);
    }

    public void GotoMetalDetector(View view)
    {
        Intent i = new Intent(HomeActivity.this, MetalDetector.class);
        startActivity(i);
    }


    public void GotoLevel(View view)
    {
        Intent i = new Intent(HomeActivity.this, Level.class);
        startActivity(i);
    }



    /**
     * Below API 23, where permissions are granted at install time, this always returns true. On 23
     * and up it returns true only if RECORD_AUDIO and READ_PHONE_STATE are both held. Otherwise it
     * shows a toast, requests both with code 101 and returns false without waiting for the user's
     * answer.
     */
    private boolean requestRecordAudioPermission() {
        boolean isPermissionOn = true;


        final String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO,Manifest.permission.READ_PHONE_STATE};

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkCallingOrSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                    checkCallingOrSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                Log.d("TAGG", "PERMISSIONS GRANTED");
            } else {
                Toast.makeText(this, "This app needs to record audio through the microphone....", Toast.LENGTH_SHORT).show();
                requestPermissions(permissions, 101);
                isPermissionOn = false;
            }
        }
        return isPermissionOn;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only logs the outcome. Nothing here starts Main, so the next tap on the button runs the
        // permission check again.
        if (requestCode == 101 && grantResults.length > 0) {
            Log.d("TAGG", "PERMISSIONS GRANTED");

        } else {
            Log.d("TAGG", "REQUIRES PERMISSION");
        }

    }

    /**
     * First tries a market: search, which the Play Store app handles. If no app handles it,
     * ActivityNotFoundException falls back to the same publisher page on the web.
     */
    public void MoreApps()
    {
        try
        {

            Uri uri = Uri.parse("market://search?q=pub:\"examplepub\"");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                    uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=examplepub");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW,
                    uri);
            startActivity(goToMarket);
        }


    }

    public void RateUs()
    {
        // Any failure to open the page, such as having no app that can view it, is ignored
        // silently.
        try {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.SF.WifiWalkieTalkie"));
            startActivity(i);
        } catch (Exception e) {
        }
    }

    public void ShareApp()
    {
        // Sends the store link as plain text. createChooser makes the picker appear every time,
        // and the link itself is used as the picker's title.
        final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        // With this flag, the chosen share app is cleared from this task when the task is reset
        // from the launcher.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Wifi Walki Talki");
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=com.SF.WifiWalkieTalkie");
        startActivity(Intent.createChooser(intent, "https://play.google.com/store/apps/details?id=com.SF.WifiWalkieTalkie"));
    }

}
