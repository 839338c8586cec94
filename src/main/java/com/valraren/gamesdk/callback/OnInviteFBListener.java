/*
 * Single-method callback for a finished invite; it has no failure method, so it can only report
 * success.
 */
package com.valraren.gamesdk.callback;

/** Result of ScoinGameSDK.InviteFacebook: the Facebook request id and how many friends it reached. */
public interface OnInviteFBListener {

    void onSuccess(String requestId, int count);
}
