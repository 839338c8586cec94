package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Stand-in for the MaterialDesign library's circular spinner (not served): the platform's
 * indeterminate progress bar.
 */
public class ProgressBarCircularIndeterminate extends ProgressBar {

    public ProgressBarCircularIndeterminate(Context context, AttributeSet attrs) {
        // The attributes go to the platform ProgressBar, which ignores the library's own ones,
        // such as its colour.
        super(context, attrs);
        setIndeterminate(true);
    }
}
