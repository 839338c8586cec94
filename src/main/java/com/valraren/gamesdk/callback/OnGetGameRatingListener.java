/*
 * Callback with the game's rating text on success, or a bare error signal carrying no detail.
 */
package com.valraren.gamesdk.callback;

/** Result of ScoinGameSDK.getGameRating: the config's rating, or onError when it cannot be fetched. */
public interface OnGetGameRatingListener {

    void onSuccess(String rating);

    void onError();
}
