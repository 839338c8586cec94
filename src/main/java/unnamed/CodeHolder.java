package unnamed;

/**
 * Holds no state: the text passed in is not kept.
 */
public final class CodeHolder {
	public CodeHolder(String text) {
	}
}
