/*
 * Turns a successful conversation response into ConversationFragment's message list. A Status
 * above zero with at least one parsed message replaces the fragment's conversations, sets the
 * header from the first message and the session user, rebuilds the message items and installs a
 * new adapter. Any other response only stops the refresh spinner.
 */
package unnamed;

import android.util.Log;
import android.view.View;

import com.android.volley.Response.Listener;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

final class ConversationLoadListener implements Listener
{
    private ConversationFragment owner;

    ConversationLoadListener(ConversationFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject response = (JSONObject) obj;
        Log.d(owner.tag, response.toString());
        owner.swipeLayout.setRefreshing(false);
        try
        {
            // A missing Status throws JSONException, which is only printed, and the list stays as
            // before.
            if (response.getInt("Status") > 0)
            {
                AnalyticsLogger.logEvent("GET_CONVERSATION", "SUCCESS", "");
                if (owner.conversations != null)
                    owner.conversations.clear();
                // The old list is cleared before it is replaced, so any other holder of that list
                // object sees it empty.
                owner.conversations = InboxMessage.parseList(response);
                // A null or empty parse leaves the progress bar showing and keeps the previous
                // items and adapter in place.
                if (owner.conversations != null && owner.conversations.size() > 0)
                {
                    owner.titleText.setText(((InboxMessage) owner.conversations.get(0)).title);
                    owner.supportNameText.setText("Tài khoản cần hỗ trợ: " + owner.sessionHelper.getUsername());
                    owner.listView.setVisibility(View.VISIBLE);
                    owner.progressBar.setVisibility(View.GONE);
                    if (owner.messages != null)
                        owner.messages.clear();
                    // status 1 is a message sent by the user, 0 one received from support
                    for (Object object : owner.conversations)
                    {
                        // Messages whose status is neither 0 nor 1 are dropped; for example,
                        // statuses 1, 0, 2 yield two items.
                        InboxMessage data = (InboxMessage) object;
                        if (data.status == 1)
                        {
                            OutgoingMessageItem item = new OutgoingMessageItem(data, owner.sessionHelper.getUserId());
                            owner.messages.add(item);
                        }
                        else if (data.status == 0)
                        {
                            IncomingMessageItem item = new IncomingMessageItem(data);
                            owner.messages.add(item);
                        }
                    }
                    // Posts HotLineLoadEvent on the default EventBus for any subscribers.
                    EventBus.getDefault().post(new HotLineLoadEvent(""));
                    // A new adapter is built on every load, over the same reused messages list.
                    owner.adapter = new ListItemAdapter(owner.context, owner.messages);
                    owner.listView.setAdapter(owner.adapter);
                    owner.adapter.notifyDataSetChanged();
                }
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
