package unnamed;

/**
 * Plain pair of a position and its display text. Both fields are public and mutable.
 */
public final class IndexedLabel {
	public int index;
	public String label;

	public IndexedLabel(int index, String label) {
		this.index = index;
		this.label = label;
	}
}
