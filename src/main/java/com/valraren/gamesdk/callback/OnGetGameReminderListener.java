/*
 * Callback with the reminder text on success, or a bare error signal carrying no detail.
 */
package com.valraren.gamesdk.callback;

/** Result of ScoinGameSDK.getReminder: the config's reminder, or onError when it cannot be fetched. */
public interface OnGetGameReminderListener {

    void onSuccess(String reminder);

    void onError();
}
