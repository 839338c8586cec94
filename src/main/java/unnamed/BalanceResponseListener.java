/*
 * Handles the balance reply for a BaseRequestFragment. A successful reply puts the balance into
 * the fragment's balanceView through the payment_balance string; any other reply goes to the
 * fragment's showError.
 */
package unnamed;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONObject;

/**
 * The wallet's Scoin balance: shown, or the reply is refused.
 */
final class BalanceResponseListener implements Response.Listener {
	private BaseRequestFragment fragment;

	BalanceResponseListener(BaseRequestFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResponse(Object o) {
		JSONObject response = (JSONObject) o;
		fragment.logger.log(fragment.tag, response.toString());
		fragment.hideProgress();
		// optBoolean and optInt do not throw, so a reply missing status or error_code counts as
		// refused rather than crashing.
		if (response.optBoolean("status") && response.optInt("error_code") == 1) {
			AnalyticsLogger.logEvent("GET_USER_BALANCE", "SUCCESS", "");
			// optLong gives 0 when the balance key is absent, so the view shows a zero balance.
			long balance = response.optJSONObject("data").optLong("balance");
			fragment.balanceView.setText(fragment.getString(R.string.payment_balance, balance));
		} else {
			fragment.showError(response);
		}
	}
}
