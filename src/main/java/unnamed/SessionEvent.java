/*
 * An empty public class: an instance carries nothing beyond its type.
 */
package unnamed;

public final class SessionEvent {
	/**
	 * Holds no state: the token passed in is not kept.
	 */
	public SessionEvent(String token) {
	}
}
