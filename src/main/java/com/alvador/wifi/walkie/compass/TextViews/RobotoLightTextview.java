/*
 * A text view that applies the light Roboto font from assets and forces white text when it is
 * constructed.
 */
package com.alvador.wifi.walkie.compass.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.SF.WifiWalkieTalkie.R;

public class RobotoLightTextview extends AppCompatTextView {

    public RobotoLightTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_light.ttf");
        this.setTypeface(roboto);
        // Set after super applies the XML attributes, so this white replaces any textColor given
        // in the layout.
        this.setTextColor(getResources().getColor(R.color.white));

    }
}
