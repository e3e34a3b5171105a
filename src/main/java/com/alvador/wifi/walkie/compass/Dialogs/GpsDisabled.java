/*
 * A dialog with no title and a transparent window that passes its two button presses to a
 * GpsEnableRequestListener instead of acting on them itself. One button maps to onDismiss and the
 * other to onEnableRequest. The listener is read at click time, so it may be set before or after
 * the dialog is shown. With no listener set, both buttons do nothing.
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
import com.alvador.wifi.walkie.compass.interfaces.GpsEnableRequestListener;

public class GpsDisabled extends Dialog {

    Context context;
    GpsEnableRequestListener gpsEnableRequestListener;

    public GpsDisabled(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gps_disabled_dialog);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        TextView exit = findViewById(R.id.exit);
        TextView enableGps = findViewById(R.id.enableGps);

        // Neither click handler calls dismiss(), so closing the dialog, if wanted, is left to the
        // listener.
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpsEnableRequestListener != null) {
                    gpsEnableRequestListener.onDismiss();
                }

            }
        });

        enableGps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (gpsEnableRequestListener != null) {
                    gpsEnableRequestListener.onEnableRequest();
                }

            }
        });


    }

    /**
     * Replaces any earlier listener, and passing null turns both buttons into no-ops.
     */
    public void setGpsEnableRequestListener(GpsEnableRequestListener gpsEnableRequestListener) {
        this.gpsEnableRequestListener = gpsEnableRequestListener;
    }
}
