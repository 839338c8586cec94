package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.valraren.gamesdk.R;

import org.json.JSONObject;

/**
 * What the payment screens opened from PaymentFragment share: the header's back and close
 * buttons, the icon and partner info of their arguments, the amount labels, and the answer to a
 * refused reply (an expired session opens the login screen, any other shows the server's message).
 */
abstract class PaymentScreen extends BaseFragment implements View.OnClickListener {
	IconInfo icon;
	String partnerInfo;

	/** Inflates the screen's layout, wires its header and reads the arguments. */
	final View inflate(LayoutInflater inflater, int layout) {
		rootView = inflater.inflate(layout, null);
		rootView.findViewById(R.id.btn_back).setOnClickListener(this);
		rootView.findViewById(R.id.btn_close).setOnClickListener(this);
		Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
		icon = arguments.getParcelable("icon");
		// The banking screen gets no arguments: the partner info makePayment stored is used.
		partnerInfo = arguments.getString("com.valraren.gamesdk.partner.info", sessionHelper.getPaymentInfo());
		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_back) {
			getFragmentManager().popBackStack();
		} else if (view.getId() == R.id.btn_close) {
			getActivity().finish();
		}
	}

	/** An amount, its currency, and the game currency it buys. */
	final String amountLabel(double amount, String currency, double gameCurrency) {
		return getString(R.string.payment_amount, amount, currency, gameCurrency, icon != null ? icon.name : "");
	}

	/** A refused reply: error_code -2 opens the login screen, any other shows its message. */
	final void showError(JSONObject reply) {
		if (reply.optInt("error_code") != -2) {
			DialogHelper.showMessage(context, reply.optString("message"));
			return;
		}
		SessionHelper.openLogin(context);
	}
}
