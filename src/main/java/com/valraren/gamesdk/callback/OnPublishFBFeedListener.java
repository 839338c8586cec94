/*
 * Callback with the created post's id, or an error message when publishing fails.
 */
package com.valraren.gamesdk.callback;

/** Result of ScoinGameSDK.publishFacebookFeed: the post id, or the reason nothing was posted. */
public interface OnPublishFBFeedListener {

    void onSuccess(String postId);

    void onError(String message);
}
