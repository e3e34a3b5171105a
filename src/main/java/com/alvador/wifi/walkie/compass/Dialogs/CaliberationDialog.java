/*
 * Shows the calibration layout in a dialog with no title and a transparent window, with two
 * buttons. One flag kept by PrefManager decides whether the second button appears. Pressing that
 * button clears the flag, so later dialogs hide it.
 */
package com.alvador.wifi.walkie.compass.Dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.SF.WifiWalkieTalkie.R;
import com.alvador.wifi.walkie.compass.SharedPreferences.PrefManager;

public class CaliberationDialog extends Dialog {

    /**
     * Kept so onCreate can build a PrefManager. It is set once, in the constructor.
     */
    Context context;

    PrefManager pref;

    public CaliberationDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.caliberation_dialog);
        // Removes the default dialog frame so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        pref = new PrefManager(context);

        TextView btn_ok = findViewById(R.id.btn_ok);
        TextView btn_dont_show = findViewById(R.id.btn_dont_show);

        // The flag defaults to true, so the button is visible on a fresh install or after
        // clearSession.
        if (pref.getCaliberateDialog()) {
            btn_dont_show.setVisibility(View.VISIBLE);
        } else {
            btn_dont_show.setVisibility(View.GONE);
        }

        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btn_dont_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saved with apply, so the new value is visible in memory at once and reaches disk
                // in the background.
                pref.setCaliberateDialog(false);
                dismiss();
            }
        });
    }
}
