/*
 * Any use depends on its type alone, since an instance carries nothing.
 */
package unnamed;

/**
 * Holds no state: the text passed in is not kept.
 */
public final class HotLineLoadEvent {
	public HotLineLoadEvent(String text) {
	}
}
