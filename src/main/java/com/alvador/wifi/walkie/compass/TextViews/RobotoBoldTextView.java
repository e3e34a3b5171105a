/*
 * A text view that applies the bold Roboto font from app assets when it is constructed.
 */
package com.alvador.wifi.walkie.compass.TextViews;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class RobotoBoldTextView extends AppCompatTextView {

    /**
     * Runs after super has read the XML attributes, so this typeface overrides any set in the
     * layout. A new Typeface is loaded for every instance.
     */
    public RobotoBoldTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        Typeface RobotoBold = Typeface.createFromAsset(getContext().getAssets(), "fonts/roboto_bold.ttf");
        this.setTypeface(RobotoBold);
    }
}
