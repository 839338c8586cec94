/*
 * On a swipe-to-refresh gesture, reloads the fragment's current conversation and keeps the spinner
 * showing until one of the load listeners turns it off.
 */
package unnamed;

import android.support.v4.widget.SwipeRefreshLayout;

final class ConversationRefreshListener implements SwipeRefreshLayout.OnRefreshListener
{
    private ConversationFragment owner;

    ConversationRefreshListener(ConversationFragment owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onRefresh()
    {
        owner.loadConversations(owner.conversationId);
        owner.swipeLayout.setRefreshing(true);
    }
}
