/*
 * A text view that loads the digital clock font from app assets and applies it whenever it is
 * constructed.
 */
package com.alvador.wifi.walkie.compass.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class DigitalClockTextView extends AppCompatTextView {

    /**
     * Only the XML inflation constructor exists. createFromAsset throws a RuntimeException if the
     * font file is missing.
     */
    public DigitalClockTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface clock = Typeface.createFromAsset(getContext().getAssets(), "fonts/digital_clock.ttf");
        this.setTypeface(clock);

    }
}
