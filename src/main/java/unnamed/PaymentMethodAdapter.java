package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.valraren.gamesdk.models.NotificationModel;

import java.util.List;

/**
 * The Class PaymentMethodAdapter.
 * 
 */
public final class PaymentMethodAdapter extends BaseAdapter
{

	/** The inflater. */
	private LayoutInflater inflater;	
	/** The context. */
	private Context context;	
	/** The items. */
	private List items;
	
	/**
	 * Instantiates a new payment method adapter.
	 *
	 * @param context the context
	 * @param items the items
	 */
	public PaymentMethodAdapter(Context context, List items)
	{		
		this.context = context;
		this.items = items;
		// The inflater is looked up once and handed to each item, which builds or reuses its own
		// row view.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);	
	}
	
	@Override
	public final int getViewTypeCount() {
		// Two row layouts, so getItemViewType returns only 0 or 1, or -1 (IGNORE_ITEM_VIEW_TYPE)
		// for positions outside the list.
		return 2;
	} 

	@Override
	public final int getItemViewType(int position) 
	{
		if (position < 0 || position >= items.size()) return IGNORE_ITEM_VIEW_TYPE;
		ListItem item = (ListItem) items.get(position);
		// Rows whose data has type "NEWS" use view type 0, and all others use 1.
		return TextUtils.equals("NEWS", ((NotificationModel) item.getData()).type) ? 0 : 1;
	}
	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public final int getCount()
	{
		return (items != null) ? items.size() : -1;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public final Object getItem(int position)
	{
		return (items != null) ? (ListItem) items.get(position) : null;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public final long getItemId(int position)
	{
		// The position doubles as the id, so ids do not stay with an item when the list changes.
		return position;
	}

	/*
	 * (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		ListItem item = (ListItem) getItem(position);
		// The item decides whether convertView can be reused for its row.
		return item.createView(inflater, convertView);
	}
}
