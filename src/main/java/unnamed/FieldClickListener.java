/*
 * Gets the tapped field's view itself, so one listener can serve several fields.
 */
package unnamed;

import android.view.View;

/**
 * Told of a tap on a ScoinActionEditText field.
 */
public interface FieldClickListener {

	void onFieldClick(View view);
}
