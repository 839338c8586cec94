/*
 * Callback carrying the balance as a long on success, or a message text on failure.
 */
package com.valraren.gamesdk.callback;

/** Result of ScoinGameSDK.getUserBalance: the user's Scoin balance, or the reason it is not known. */
public interface OnGetUserBalanceListener {

    void onSuccess(long balance);

    void onError(String message);
}
