/*
 * Builds the Scoin wallet screen from the amount list passed in its arguments. Once the view
 * exists it loads the balance and the top-up policy, and a tap exchanges the chosen amount.
 * Replies go to listener classes that receive this fragment. The amounts list is filled in
 * onCreateView and read by position in onItemClick, so both must keep the same order.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valraren.gamesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The Scoin wallet: the balance, the top-up policy, and the amounts (AmountOption of the config)
 * to pay with Scoin.
 */
public final class BaseRequestFragment extends PaymentScreen implements AdapterView.OnItemClickListener {
	List policyItems;
	ViewGroup policyContainer;
	TextView balanceView;
	private List amounts;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate(inflater, R.layout.fragment_payment_scoin);
		amounts = getArguments().getParcelableArrayList("com.valraren.gamesdk.payment.scoin");
		policyContainer = (ViewGroup) rootView.findViewById(R.id.policy_container);
		balanceView = (TextView) rootView.findViewById(R.id.txt_balance);
		List labels = new ArrayList();
		// Labels are built in list order, so adapter position i always maps back to
		// amounts.get(i).
		for (Object item : amounts) {
			AmountOption amount = (AmountOption) item;
			labels.add(amountLabel(amount.amount, "Scoin", amount.gameCurrency + amount.promotion));
		}
		ListView list = (ListView) rootView.findViewById(R.id.list_amount);
		list.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, labels));
		list.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	protected void setupValidation() {
		// One non-cancelable dialog covers both requests below, which go out at once; closing it
		// is left to their listeners.
		showProgress("", false);
		apiClient.getBalance(tag, sessionHelper.getAccessToken(), new BalanceResponseListener(this), new BalanceErrorListener(this));
		apiClient.getTopupPolicy(tag, new TopupPolicyResponseListener(this), new TopupPolicyErrorListener(this));
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		AmountOption amount = (AmountOption) amounts.get(position);
		showProgress("", false);
		// The cast to long drops any fraction before sending, e.g. 20000.0 is sent as "20000".
		apiClient.exchangeScoin(tag, sessionHelper.getAccessToken(), String.valueOf((long) amount.amount), partnerInfo,
				new PaymentResultListener(this), new PaymentErrorListener(this));
	}
}
