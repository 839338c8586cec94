/*
 * Logs the raw reply, turns it into a ScoinTransResult and branches on it. Failures log an ERROR
 * event and call onError. Successes log the transaction id, broadcast the result locally through
 * the SDK's activity, then call onSuccess, so each reply reaches the callback exactly once.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.valraren.gamesdk.callback.TransactionStatusCallback;
import com.valraren.gamesdk.core.ScoinGameSDK;
import com.valraren.gamesdk.models.ScoinTransResult;

import org.json.JSONObject;

/**
 * The answer to a Scoin payment: a paid transaction goes to the caller and, as
 * com.scoin.payment.success, to the host's ScoinReceiver; an unpaid one gives the caller the
 * server's message.
 */
public final class ScoinPaymentSuccessListener implements Response.Listener<JSONObject> {

	private final ScoinGameSDK sdk;
	private final TransactionStatusCallback callback;

	public ScoinPaymentSuccessListener(ScoinGameSDK sdk, TransactionStatusCallback callback) {
		this.sdk = sdk;
		this.callback = callback;
	}

	@Override
	public final void onResponse(JSONObject jsonObject) {
		ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
		ScoinTransResult result = ScoinTransResult.deserialize(jsonObject);
		// Paid needs status true and errorCode exactly 1, so an errorCode of 0 is unpaid; a reply
		// that deserialize cannot read (null) counts as unpaid, with message "".
		if (result == null || !result.status || result.errorCode != 1) {
			String message = result == null ? "" : result.message;
			AnalyticsLogger.logEvent("SCOIN_PAYMENT", "ERROR", message);
			callback.onError(message);
			return;
		}
		AnalyticsLogger.logEvent("SCOIN_PAYMENT", "SUCCESS", String.valueOf(result.transId));
		// The broadcast comes before onSuccess, so receivers hear of the payment even if the
		// callback then throws.
		LocalBroadcastManager.getInstance(ScoinGameSDK.getActivity(sdk))
				.sendBroadcast(new Intent("com.scoin.payment.success").putExtra("com.valraren.gamesdk.trans.result", result));
		callback.onSuccess(result);
	}
}
