/*
 * A bare holder with no logic; which of its two fields is used depends on whether the row is in
 * the drop-down.
 */
package unnamed;

import com.valraren.gamesdk.widgets.ScoinCheckedTextView;
import com.valraren.gamesdk.widgets.ScoinTextView;

/**
 * The text view of one CardSpinnerAdapter row, kept in the row's tag: checkedName in a drop-down
 * row, name in the closed spinner.
 */
final class CardViewHolder {
	ScoinCheckedTextView checkedName;
	ScoinTextView name;
}
