/*
 * Lets the user pick a card type from the list in the fragment arguments, shows that card's notice
 * and amounts, and submits the typed serial and PIN as a top-up. The spinner, the amounts text and
 * the confirm handler all index the same cards list by position, so its order ties them together.
 * Replies go to the shared payment listeners, which receive this fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.valraren.gamesdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Card top-up: the card type (CardInfo of the config) with its amounts and notice, the card's
 * serial and PIN, sent to the server.
 */
public final class CardPaymentFragment extends PaymentScreen implements AdapterView.OnItemSelectedListener {
	private List cards;
	private Spinner cardSpinner;
	private TextView amountsView;
	private EditText serialText;
	private EditText pinText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		inflate(inflater, R.layout.fragment_payment_card);
		cards = getArguments().getParcelableArrayList("com.valraren.gamesdk.payment.card");
		((TextView) rootView.findViewById(R.id.tv_note)).setText(getArguments().getString("com.valraren.gamesdk.payment.notice"));
		cardSpinner = (Spinner) rootView.findViewById(R.id.spn_card_type);
		amountsView = (TextView) rootView.findViewById(R.id.txt_amounts);
		serialText = (EditText) rootView.findViewById(R.id.edt_serial);
		pinText = (EditText) rootView.findViewById(R.id.edt_pin);
		rootView.findViewById(R.id.btn_confirm).setOnClickListener(this);
		List names = new ArrayList();
		// Names are added in list order, so a spinner position equals an index in cards.
		for (Object card : cards) {
			names.add(((CardInfo) card).cardName);
		}
		cardSpinner.setAdapter(new ArrayAdapter(context, android.R.layout.simple_spinner_dropdown_item, names));
		cardSpinner.setOnItemSelectedListener(this);
		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int position, long id) {
		CardInfo card = (CardInfo) cards.get(position);
		// The notice comes first, then one line per amount; a card whose amounts is null shows the
		// notice alone. E.g. a card with two amounts shows the notice followed by two rows, each
		// after a new line.
		StringBuilder text = new StringBuilder(card.notice);
		for (Object item : card.amounts != null ? card.amounts : new ArrayList()) {
			AmountOption amount = (AmountOption) item;
			text.append('\n').append(amountLabel(amount.amount, card.cardName, amount.gameCurrency + amount.promotion));
		}
		amountsView.setText(text);
	}

	@Override
	public void onNothingSelected(AdapterView parent) {
	}

	@Override
	public void onClick(View view) {
		// The parent's click handling runs first for any button; only the confirm button sends a
		// top-up here.
		super.onClick(view);
		if (view.getId() == R.id.btn_confirm) {
			CardInfo card = (CardInfo) cards.get(cardSpinner.getSelectedItemPosition());
			showProgress("", false);
			apiClient.topupCard(tag, sessionHelper.getAccessToken(), card.cardType, serialText.getText().toString(),
					pinText.getText().toString(), partnerInfo, new PaymentResultListener(this), new PaymentErrorListener(this));
		}
	}
}
