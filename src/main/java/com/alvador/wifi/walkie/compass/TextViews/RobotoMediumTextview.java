/*
 * A text view that applies the medium Roboto font from app assets when it is constructed.
 */
package com.alvador.wifi.walkie.compass.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RobotoMediumTextview extends AppCompatTextView {

    /**
     * Only the two-argument constructor used by layout inflation exists, and each instance loads
     * its own Typeface from the font file.
     */
    public RobotoMediumTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Typeface roboto = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_medium.ttf");
        this.setTypeface(roboto);
    }
}
