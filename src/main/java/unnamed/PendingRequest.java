package unnamed;

import android.content.Context;

import com.facebook.Session;
import com.facebook.SessionState;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

/**
 * The Facebook session callback of the SDK's invite and share calls: carries the action type
 * (INVITE, SHARE) and the share listener until the session opens.
 */
public class PendingRequest implements Session.StatusCallback {

	public String type;
	public OnPublishFBFeedListener listener;

	public PendingRequest(ScoinGameSDK sdk, Context context) {
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
	}
}
