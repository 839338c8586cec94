/*
 * Builds a vertical layout in code from a bold title and a body that starts hidden; each tap on
 * the title toggles the body. setContentText fills both texts and can be called again to replace
 * them.
 */
package com.valraren.gamesdk.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A titled section whose text opens and closes when its title is tapped (the top-up policy).
 */
public class TExpandableTextView extends LinearLayout implements View.OnClickListener {
	private final TextView titleView;
	private final TextView contentView;

	public TExpandableTextView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		titleView = new TextView(context);
		titleView.setTypeface(Typeface.DEFAULT_BOLD);
		titleView.setOnClickListener(this);
		contentView = new TextView(context);
		// GONE rather than INVISIBLE, so the closed section takes no space in the layout.
		contentView.setVisibility(GONE);
		addView(titleView);
		addView(contentView);
	}

	public void setContentText(String title, String content) {
		titleView.setText(title);
		contentView.setText(content);
	}

	@Override
	public void onClick(View v) {
		// Any state other than VISIBLE opens the body, so the first tap always shows it.
		contentView.setVisibility(contentView.getVisibility() == VISIBLE ? GONE : VISIBLE);
	}
}
