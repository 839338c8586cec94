/*
 * A text field that remembers which drawable is its action icon and forwards taps to a
 * FieldClickListener. The screen can then pick the tap's action by reading actionIcon from the
 * tapped view.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import unnamed.FieldClickListener;

/**
 * A field of the account screen that acts as a button: its action icon (the right-hand drawable,
 * first from the layout's android:drawableRight) tells the screen what a tap does.
 */
public class ScoinActionEditText extends ScoinEditText {

    public int actionIcon;

    public ScoinActionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads the drawableRight resource id from the layout's Android namespace attributes; it
        // is 0 when the layout sets none.
        actionIcon = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "drawableRight", 0);
    }

    public void setActionIcon(int icon) {
        actionIcon = icon;
        // Also draws the icon at the right edge, so the stored id and the visible icon stay in
        // step.
        setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
    }

    public void setListener(final FieldClickListener listener) {
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener receives the tapped view itself, from which it can read actionIcon.
                listener.onFieldClick(view);
            }
        });
    }
}
