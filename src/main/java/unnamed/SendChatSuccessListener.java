/*
 * Handles the sendChat response for ConversationFragment. A Status above zero reloads the
 * conversation so the sent message appears, empties the message field, drops the image so it is
 * not sent again, and posts HotLineLoadEvent. Any other Status leaves the draft as it is.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response.Listener;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

final class SendChatSuccessListener implements Listener
{
    private ConversationFragment owner;

    SendChatSuccessListener(ConversationFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject response = (JSONObject) obj;
        Log.d(owner.tag, response.toString());
        // Stops the refresh spinner whatever the status.
        owner.swipeLayout.setRefreshing(false);
        try
        {
            if (response.getInt("Status") > 0)
            {
                AnalyticsLogger.logEvent("SEND_CHAT", "SUCCESS", "");
                owner.loadConversations(owner.conversationId);
                owner.messageEdit.setText("");
                owner.imageUri = null;
                owner.encodedImage = "";
                EventBus.getDefault().post(new HotLineLoadEvent(""));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
    }
}
