package unnamed;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.android.volley.Response;
import com.valraren.gamesdk.R;
import com.valraren.gamesdk.models.ScoinTransResult;

import org.json.JSONObject;

/**
 * The reply to a payment made on a payment screen (card top-up, Scoin wallet, Google Play). A paid
 * transaction reaches the host as com.scoin.payment.success with the partner info.
 */
final class PaymentResultListener implements Response.Listener {
	private PaymentScreen fragment;

	PaymentResultListener(PaymentScreen fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Object o) {
		JSONObject response = (JSONObject) o;
		fragment.logger.log(fragment.tag, response.toString());
		fragment.hideProgress();
		ScoinTransResult result = ScoinTransResult.deserialize(response);
		if (result != null && result.status && result.errorCode == 1) {
			AnalyticsLogger.logEvent("PAYMENT", "SUCCESS", result.paymentType);
			result.partnerInfo = fragment.partnerInfo;
			Intent intent = new Intent("com.scoin.payment.success");
			intent.putExtra("com.valraren.gamesdk.trans.result", result);
			LocalBroadcastManager.getInstance(fragment.context).sendBroadcast(intent);
			DialogHelper.showMessage(fragment.context, fragment.getString(R.string.payment_success));
		} else {
			fragment.showError(response);
		}
	}
}
