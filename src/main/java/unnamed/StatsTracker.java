/*
 * A DebugLogger subclass that adds nothing but its public constructor.
 */
package unnamed;

import android.content.Context;

/**
 * The SDK core's reply logger (the same job as the screens' DebugLogger).
 */
public class StatsTracker extends DebugLogger {

	public StatsTracker(Context context) {
		super(context);
	}
}
