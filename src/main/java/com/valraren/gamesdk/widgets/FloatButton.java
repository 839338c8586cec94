/*
 * ImageButton subclass with only the code constructor, so it is created in code; layout inflation
 * needs the (Context, AttributeSet) constructor, which it lacks.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.widget.ImageButton;

/**
 * The SDK's floating shortcut button (ScoinGameSDK.getFloatButton, which gives none today).
 */
public class FloatButton extends ImageButton {

    public FloatButton(Context context) {
        super(context);
    }
}
