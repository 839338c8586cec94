/*
 * Callback for a Scoin payment that hands over a ScoinTransResult on success, or an error message
 * otherwise.
 */
package com.valraren.gamesdk.callback;

import com.valraren.gamesdk.models.ScoinTransResult;

/** Result of ScoinGameSDK.doScoinPayment: the paid transaction, or the reason nothing was paid. */
public interface TransactionStatusCallback {

    void onSuccess(ScoinTransResult result);

    void onError(String message);
}
