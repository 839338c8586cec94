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

  public ListItemAdapter(Context paramContext, List paramList)
  {
    this.context = paramContext;
    this.items = paramList;
    LayoutInflater localLayoutInflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
    this.inflater = localLayoutInflater;
  }

  public final int getCount()
  {
    return this.items != null ? this.items.size() : -1;
  }

  public final Object getItem(int paramInt)
  {
    return this.items != null ? (ListItem)this.items.get(paramInt) : null;
  }

  public final long getItemId(int paramInt)
  {
    return paramInt;
  }

  public final int getItemViewType(int paramInt)
  {
    return (paramInt >= 0) && (paramInt < this.items.size()) ? ((InboxMessage)((ListItem)this.items.get(paramInt)).getData()).status : -1;
  }

  public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
  {
    return ((ListItem)getItem(paramInt)).createView(this.inflater, paramView);
  }

  public final int getViewTypeCount()
  {
    return 2;
  }
}
