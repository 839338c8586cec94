package com.unity3d.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.InputEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity 4.x player (engine host; not served by any registry). It is a view that
 * says "Unity player" where the game would render, and it records the messages sent to the game
 * scripts (UnitySendMessage) so they can be checked.
 */
public class UnityPlayer extends FrameLayout {

	public static Activity currentActivity;

	/** Each sent message as {object, method, argument}, oldest first. */
	public static final List<String[]> sentMessages = new ArrayList<String[]>();

	private final Bundle settings = new Bundle();

	public UnityPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.rgb(20, 24, 48));
		TextView label = new TextView(context);
		label.setText("Unity player");
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public static void UnitySendMessage(String gameObject, String method, String argument) {
		synchronized (sentMessages) {
			sentMessages.add(new String[] { gameObject, method, argument });
		}
	}

	public Bundle getSettings() {
		return settings;
	}

	/**
	 * Like the other lifecycle calls below, this does nothing, whereas the Unity player sets up,
	 * pauses, resumes and shuts down the engine through them.
	 */
	public void init(int glesMode, boolean trueColor) {
	}

	public void quit() {
	}

	public void pause() {
	}

	public void resume() {
	}

	public void configurationChanged(Configuration configuration) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public boolean injectEvent(InputEvent event) {
		// Always false here, so no input event reaches a game.
		return false;
	}
}
