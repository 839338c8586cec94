package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

/**
 * A payment screen's request that got no reply: the maintenance message.
 */
final class PaymentErrorListener implements Response.ErrorListener {
	private PaymentScreen fragment;

	PaymentErrorListener(PaymentScreen fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onErrorResponse(VolleyError error) {
		fragment.hideProgress();
		AnalyticsLogger.logEvent("PAYMENT", "CONNECTION_ERROR", error != null && error.getMessage() != null ? error.getMessage() : "");
		DialogHelper.showMessage(fragment.context, fragment.getString(R.string.maintain_error_message));
	}
}
