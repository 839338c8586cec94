/*
 * Adapts a list of SecretQuestion items for a spinner, showing each item's question text while
 * hiding the last item of the backing list. getCount reports one fewer than the backing list.
 * getItem, getItemId and both view methods route positions through the same mapping, where a
 * position equal to the backing count reads the item before it. getView and getDropDownView
 * inflate different layouts and cache the looked-up text view in a holder stored as the view's
 * tag, so recycled views skip findViewById.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinCheckedTextView;
import com.valraren.gamesdk.widgets.ScoinTextView;

import java.util.List;

public final class CardSpinnerAdapter extends ArrayAdapter {

	private LayoutInflater inflater;

	public CardSpinnerAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		// The inflater is fetched once here and reused for every row.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getDropDownView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;

		View view = convertView;
		// A new row is inflated only when no view is offered for reuse. Otherwise the view's tag
		// already holds the holder set up in this branch.
		if (convertView == null) {
			view = inflater.inflate(R.layout.simple_spinner_dropdown_item, parent, false);
			holder = new CardViewHolder();
			holder.checkedName = (ScoinCheckedTextView) view.findViewById(R.id.txt_card_name);
			view.setTag(holder);
		} else {
			holder = (CardViewHolder) view.getTag();
		}
		SecretQuestion item = getCardItem(position);
		holder.checkedName.setText(item.question);

		return view;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		CardViewHolder holder;

		View view = convertView;
		if (convertView == null) {
			view = inflater.inflate(R.layout.card_item, parent, false);
			holder = new CardViewHolder();
			holder.name = (ScoinTextView) view.findViewById(R.id.txt_card_name);
			view.setTag(holder);
		} else {
			holder = (CardViewHolder) view.getTag();
		}
		SecretQuestion item = getCardItem(position);
		holder.name.setText(item.question);
		return view;
	}

	// the last item of the list is hidden; its position maps to the one before it
	private SecretQuestion getCardItem(int position) {
		// With 4 backing items, getCount reports 3. Position 4 equals the backing count and reads
		// item 3, while positions 0 to 3 read their own items directly.
		return position == super.getCount() ? (SecretQuestion) super.getItem(position - 1) : (SecretQuestion) super.getItem(position);
	}

	@Override
	public final int getCount() {
		int count = super.getCount();
		// An empty backing list reports 0 instead of -1.
		return count > 0 ? count - 1 : count;
	}

	@Override
	public final Object getItem(int position) {
		return getCardItem(position);
	}

	@Override
	public final long getItemId(int position) {
		// Applies the same position mapping as getCardItem, so ids agree with the items returned.
		return position == super.getCount() ? super.getItemId(position - 1) : super.getItemId(position);
	}
}
