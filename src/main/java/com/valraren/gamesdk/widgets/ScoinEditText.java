/*
 * EditText subclass with the code and the layout constructors; ScoinActionEditText builds on it.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK screens' text field, declared by name in their layouts.
 */
public class ScoinEditText extends EditText {

    public ScoinEditText(Context context) {
        super(context);
    }

    public ScoinEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
