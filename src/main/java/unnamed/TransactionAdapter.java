/*
 * Backs a list view with a fixed list of TransactionInfo. It reuses recycled rows and formats each
 * row's time from its millisecond timestamp.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valraren.gamesdk.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One row per transaction of the history: its description, then its time and id.
 */
final class TransactionAdapter extends BaseAdapter {

	private final LayoutInflater inflater;

	/**
	 * Kept by reference, not copied.
	 */
	private final List<TransactionInfo> items;

	/**
	 * Day first with a 24-hour clock. Locale.US keeps the digits ASCII, and the device's default
	 * time zone applies.
	 */
	private final SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.US);

	TransactionAdapter(Context context, List<TransactionInfo> items) {
		inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public final int getCount() {
		return items.size();
	}

	@Override
	public final Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public final long getItemId(int position) {
		// The position doubles as the id, so an id follows the row, not the transaction.
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; both texts are overwritten below, so no old text
		// shows.
		View row = convertView != null ? convertView : inflater.inflate(R.layout.item_transaction, parent, false);
		TransactionInfo info = items.get(position);
		((TextView) row.findViewById(R.id.txt_description)).setText(info.description);
		((TextView) row.findViewById(R.id.txt_time)).setText(dateFormat.format(new Date(info.timestamp)) + " · " + info.id);
		return row;
	}
}
