/*
 * CheckedTextView subclass with the code and the layout constructors, so it can be created either
 * way.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

/**
 * The SDK's checkable text row (the drop-down rows of its spinners).
 */
public class ScoinCheckedTextView extends CheckedTextView {

	public ScoinCheckedTextView(Context context) {
		super(context);
	}

	public ScoinCheckedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
