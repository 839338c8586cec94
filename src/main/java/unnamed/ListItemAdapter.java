/*
 * Feeds a list view from a list of ListItem entries, each of which builds its own row from the
 * inflater and the recycled view. Row types come from the status of the InboxMessage each item
 * carries, and two view types are declared.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ListItemAdapter extends BaseAdapter
{
  private List items = new ArrayList();
  private Context context;
  private LayoutInflater inflater;

  public ListItemAdapter(Context context, List items)
  {
    this.context = context;
    this.items = items;
    this.inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  public final int getCount()
  {
    return this.items != null ? this.items.size() : -1;
  }

  public final Object getItem(int position)
  {
    return this.items != null ? (ListItem)this.items.get(position) : null;
  }

  public final long getItemId(int position)
  {
    return position;
  }

  public final int getItemViewType(int position)
  {
    // Positions outside the list get IGNORE_ITEM_VIEW_TYPE. Inside it, each item's data must be an
    // InboxMessage or the cast throws, and its status must be 0 or 1 to fit the two types declared
    // below.
    return position >= 0 && position < this.items.size() ? ((InboxMessage)((ListItem)this.items.get(position)).getData()).status : IGNORE_ITEM_VIEW_TYPE;
  }

  public final View getView(int position, View convertView, ViewGroup parent)
  {
    // Creating and recycling the row is left to the item itself.
    return ((ListItem)getItem(position)).createView(this.inflater, convertView);
  }

  public final int getViewTypeCount()
  {
    return 2;
  }
}
