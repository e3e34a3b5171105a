/*
 * A text view that applies the regular Roboto font from app assets when it is created.
 */
package com.alvador.wifi.walkie.compass.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RobotoRegularTextView extends AppCompatTextView {

    /**
     * Runs after super has read the XML attributes, so this typeface replaces any set in the
     * layout. Only the two-argument inflation constructor is defined.
     */
    public RobotoRegularTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Typeface RobotoRegular = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_regular.ttf");
        this.setTypeface(RobotoRegular);
    }
}
