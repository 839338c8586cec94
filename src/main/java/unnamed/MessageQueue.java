package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's popup messages, shown one after another.
 */
public class MessageQueue {

	private static MessageQueue instance;

	public final List<WelcomeMessagePopup> messages = new ArrayList<WelcomeMessagePopup>();
	private WelcomeMessagePopup showing;

	public static synchronized MessageQueue getInstance() {
		if (instance == null) {
			instance = new MessageQueue();
		}
		return instance;
	}

	/**
	 * Shows the first waiting message, unless one is on screen.
	 */
	public void showNext() {
		if (showing != null && showing.isShowing()) {
			return;
		}
		showing = messages.isEmpty() ? null : messages.remove(0);
		if (showing != null) {
			showing.show();
		}
	}
}
