/*
 * setupValidation asks the server for the SMS options, and SmsOptionsResponseListener passes them
 * to showOptions, which fills the telco spinner. Picking a telco rebuilds the amount list from
 * that group's options. Tapping an amount looks the option up again by spinner position and list
 * position, then starts an SMS intent. telcoGroups is the state these three steps share.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.valraren.gamesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * SMS payment: the telcos and amounts of the server's SMS options (PaymentOptions); an amount
 * opens the SMS composer to its short code with its syntax.
 */
public final class SmsPaymentFragment extends PaymentScreen implements AdapterView.OnItemSelectedListener, AdapterView.OnItemClickListener {
	private Spinner telcoSpinner;
	private ListView amountList;
	/**
	 * Index-aligned with the spinner's items; it stays empty until options arrive.
	 */
	private List telcoGroups = new ArrayList();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate(inflater, R.layout.fragment_payment_sms);
		telcoSpinner = (Spinner) rootView.findViewById(R.id.spn_telco);
		amountList = (ListView) rootView.findViewById(R.id.list_amount);
		telcoSpinner.setOnItemSelectedListener(this);
		amountList.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	protected void setupValidation() {
		showProgress("", false);
		apiClient.getSmsOptions(tag, sessionHelper.getAccessToken(), partnerInfo, new SmsOptionsResponseListener(this), new PaymentErrorListener(this));
	}

	/** Lists the telcos of the options the server answered; the first one's amounts show. */
	final void showOptions(PaymentOptions options) {
		telcoGroups = options.telcoGroups;
		List names = new ArrayList();
		// Names are added in group order, so spinner position n is telcoGroups.get(n).
		for (Object group : telcoGroups) {
			names.add(((TelcoGroup) group).telco);
		}
		telcoSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, names));
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		List labels = new ArrayList();
		// Labels follow the group's option order, so list position n is option n of this group.
		for (Object item : ((TelcoGroup) telcoGroups.get(position)).options) {
			PaymentOption option = (PaymentOption) item;
			labels.add(amountLabel(option.amount, option.currency, option.gameCurrency));
		}
		amountList.setAdapter(new ArrayAdapter(context, android.R.layout.simple_list_item_1, labels));
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The group is read again from the spinner rather than remembered. This matches the list
		// because the list is rebuilt on every spinner selection.
		TelcoGroup group = (TelcoGroup) telcoGroups.get(telcoSpinner.getSelectedItemPosition());
		PaymentOption option = (PaymentOption) group.options.get(position);
		AnalyticsLogger.logEvent("PAYMENT_SMS", group.telco, option.shortCode);
		// An smsto: Uri with the short code opens an SMS composer addressed to it, and sms_body
		// prefills the syntax. This code only prefills the message; it does not send it.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + option.shortCode));
		intent.putExtra("sms_body", option.syntax);
		startActivity(intent);
	}
}
