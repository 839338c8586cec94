/*
 * One incoming row of the conversation list: createView reuses or inflates the left-side layout,
 * then the static bind fills the text, date and picture.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.valraren.gamesdk.R;

/**
 * A support message in the conversation: its text, attached picture and date, on the left.
 */
final class IncomingMessageItem implements ListItem {

    private final InboxMessage data;

    IncomingMessageItem(InboxMessage data) {
        this.data = data;
    }

    @Override
    public View createView(LayoutInflater inflater, View convertView) {
        // A recycled row is refilled rather than inflated again, so bind must set every view each
        // time.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_message_in, null);
        bind(view, data);
        return view;
    }

    @Override
    public Object getData() {
        return data;
    }

    /** Fills a message row of either side. */
    static void bind(View view, InboxMessage data) {
        ((TextView) view.findViewById(R.id.message)).setText(data.message);
        ((TextView) view.findViewById(R.id.tv_date)).setText(data.dateTime);
        NetworkImageView picture = (NetworkImageView) view.findViewById(R.id.img_picture);
        picture.setVisibility(TextUtils.isEmpty(data.pathFile) ? View.GONE : View.VISIBLE);
        // The URL is set even when the picture is hidden, so a reused row does not keep an earlier
        // message's picture.
        picture.setImageUrl(data.pathFile, RequestManager.getImageLoader());
    }
}
