package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.Session;
import com.facebook.SessionState;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.QuestModel;

/**
 * Facebook session callback of the SDK's invite and share. It carries the action type and, once the
 * session opens, goes on with it: INVITE asks for the friends already invited (SuccessListener then
 * opens the invite dialog), SHARE publishes the kept quest again with the open session.
 */
public final class PendingRequest implements Session.StatusCallback {

    public String type;
    public OnPublishFBFeedListener listener;
    private final ScoinGameSDK sdk;
    private final Context context;

    public PendingRequest(ScoinGameSDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (!session.isOpened()) {
            return;
        }
        if (TextUtils.equals("INVITE", type)) {
            ScoinGameSDK.getApiClient(sdk).getInvitedFbList(ScoinGameSDK.getPrefs(sdk).getUserId(),
                    AssetReader.getAgencyId(context), new SuccessListener(sdk, context),
                    new GetInvitedFbListErrorListener(sdk, context));
        } else if (TextUtils.equals("SHARE", type)) {
            QuestModel quest = ScoinGameSDK.getQuest();
            sdk.publishFacebookFeed(quest.name, quest.description, quest.thumb, quest.urlContent, context, listener);
        }
    }
}
