/*
 * Handles a successful HTTP reply to SmsPaymentFragment's options request; failed requests go to
 * PaymentErrorListener instead.
 */
package unnamed;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * The SMS options of a payment: shown by telco, or the reply is refused.
 */
final class SmsOptionsResponseListener implements Response.Listener {
	private SmsPaymentFragment fragment;

	SmsOptionsResponseListener(SmsPaymentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Object o) {
		JSONObject response = (JSONObject) o;
		fragment.logger.log(fragment.tag, response.toString());
		fragment.hideProgress();
		PaymentOptions options = PaymentOptions.parse(response);
		// Both are needed, parsed options and status true. A null parse, or a status that is false
		// or missing, sends the whole reply to showError.
		if (options != null && response.optBoolean("status")) {
			fragment.showOptions(options);
		} else {
			fragment.showError(response);
		}
	}
}
