package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.android.volley.toolbox.NetworkImageView;
import com.valraren.gamesdk.R;

/**
 * The user's own message in the conversation: his avatar, the text, attached picture and date, on
 * the right.
 */
final class OutgoingMessageItem implements ListItem {

    private final InboxMessage data;
    private final String userId;

    OutgoingMessageItem(InboxMessage data, String userId) {
        this.data = data;
        this.userId = userId;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_message_out, null);
        IncomingMessageItem.bind(view, data);
        ((NetworkImageView) view.findViewById(R.id.avatar)).setImageUrl(ScoinApiClient.getAvatarUrl(userId),
                RequestManager.getImageLoader());
        return view;
    }

    @Override
    public Object getData() {
        return data;
    }
}
