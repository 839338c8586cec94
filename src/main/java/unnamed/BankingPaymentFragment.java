/*
 * Banking payment screen built on PaymentScreen. It inflates its layout through the base class
 * and, on confirm, requests a web transaction with the session's access token and partnerInfo. The
 * reply goes to the WebTransaction listeners.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valraren.gamesdk.R;

/**
 * Internet banking: the confirm button asks the server for the transaction page and opens it in
 * the browser.
 */
public final class BankingPaymentFragment extends PaymentScreen {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate(inflater, R.layout.fragment_payment_banking);
		// Only the confirm button is wired here; any other buttons are left to PaymentScreen.
		rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		// super.onClick runs first, so the clicks PaymentScreen handles keep working; this
		// override only adds the confirm action.
		super.onClick(view);
		if (view.getId() == R.id.btn_confirm) {
			apiClient.getWebTransaction(tag, sessionHelper.getAccessToken(), partnerInfo, new WebTransactionResponseListener(this), new WebTransactionErrorListener(this));
		}
	}
}
