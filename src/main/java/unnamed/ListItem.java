package unnamed;

import android.view.LayoutInflater;
import android.view.View;

/**
 * A row of a list whose items build their own views (ListItemAdapter, PaymentMethodAdapter).
 */
public interface ListItem {
	/** Builds the row, or fills convertView when it is given. */
	View createView(LayoutInflater inflater, View convertView);

	/** The model the row shows. */
	Object getData();
}
