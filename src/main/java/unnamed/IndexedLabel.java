package unnamed;

/**
 * Plain pair of an icon (a drawable id) and its display text. Both fields are public and mutable.
 */
public final class IndexedLabel {
	public int iconId;
	public String label;

	public IndexedLabel(int iconId, String label) {
		this.iconId = iconId;
		this.label = label;
	}
}
