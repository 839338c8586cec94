/*
 * Presets the date picker only when the type is "change" and a matching birthday extra is present.
 * On OK it formats the picker's date with zero padding, sends it to Unity and finishes.
 */
package com.alterio.common.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;

import com.alterio.lovedance.commonlibrary.R;
import com.unity3d.player.UnityPlayer;

import java.util.Locale;

/**
 * A date picker for the player's birthday; for "change" it starts at the given yyyy-MM-dd. OK
 * hands the date to the game (MainLogic.OnBirthdaySet, yyyy-MM-dd).
 */
public class BirthdayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ddl_birthday);
		final DatePicker picker = (DatePicker) findViewById(R.id.dp_birthday);
		String birthday = getIntent().getStringExtra("birthday");
		// The regex admits one- or two-digit months and days, such as 1990-3-7; anything else
		// leaves the picker at its default date.
		if ("change".equals(getIntent().getStringExtra("type")) && birthday != null
				&& birthday.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) {
			String[] date = birthday.split("-");
			// DatePicker months count from 0, so month 3 is passed as 2; the +1 when sending
			// undoes this.
			picker.updateDate(Integer.parseInt(date[0]), Integer.parseInt(date[1]) - 1, Integer.parseInt(date[2]));
		}
		findViewById(R.id.btn_birthday_ok).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Locale.US keeps ASCII digits, and %02d pads, so March 7 goes out as 1990-03-07.
				UnityPlayer.UnitySendMessage("MainLogic", "OnBirthdaySet", String.format(Locale.US, "%04d-%02d-%02d",
						picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
				finish();
			}
		});
	}
}
