/*
 * Lists the Google Play products from the fragment arguments and starts a Play purchase on a tap.
 * Once billing reports back, it sends the product code and purchase token to the server. The
 * tapped product is kept in selected between the tap and onPurchaseFinished, which reads it for
 * both outcomes.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vending.billing.PlayBilling;
import com.valraren.gamesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Google Play: the config's products; a product is bought through Play billing and its purchase
 * sent to the server.
 */
public final class GooglePlayPaymentFragment extends PaymentScreen implements AdapterView.OnItemClickListener, PlayBilling.PurchaseListener {
	private List items;
	private PaymentOption selected;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate(inflater, R.layout.fragment_payment_gp);
		items = getArguments().getParcelableArrayList("com.valraren.gamesdk.payment.gp");
		List labels = new ArrayList();
		for (Object item : items) {
			PaymentOption product = (PaymentOption) item;
			labels.add(amountLabel(product.amount, product.currency, product.gameCurrency));
		}
		ListView list = (ListView) rootView.findViewById(R.id.list_amount);
		list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Stored before the purchase starts because the billing result arrives later through this
		// listener and carries only a token.
		selected = (PaymentOption) items.get(position);
		PlayBilling.purchase(getActivity(), selected.code, this);
	}

	@Override
	public void onPurchaseFinished(int result, String purchaseToken) {
		// Any result but RESULT_OK, a cancel included, is logged as unpaid and shown as a message,
		// and nothing is sent.
		if (result != PlayBilling.RESULT_OK) {
			AnalyticsLogger.logEvent("PAYMENT_GOOGLE_PLAY", "UNPAID", selected.code);
			DialogHelper.showMessage(context, getString(R.string.payment_unpaid));
			return;
		}
		showProgress("", false);
		apiClient.verifyGooglePlay(tag, sessionHelper.getAccessToken(), selected.code, purchaseToken, partnerInfo,
				new PaymentResultListener(this), new PaymentErrorListener(this));
	}
}
