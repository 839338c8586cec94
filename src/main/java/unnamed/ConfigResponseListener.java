/*
 * Turns the app-config JSON into the payment screen's state on PaymentFragment. It writes the
 * fields paymentConfig, icon, paymentOptions and paymentMethods, and it calls the fragment's
 * open*Payment methods. With exactly one option it opens that method's screen directly. With
 * several options it builds the labelled menu entries that PaymentFragment.onItemClick later
 * matches by label. A status of InReview limits both paths to Google Play; any other status allows
 * every known code.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.valraren.gamesdk.R;

import org.json.JSONObject;

import java.util.Iterator;

final class ConfigResponseListener implements Response.Listener {

	private PaymentFragment fragment;

	ConfigResponseListener(PaymentFragment frag) {
		fragment = frag;
	}
	
	@Override
	public final void onResponse(Object o) {
		JSONObject response = (JSONObject) o;
		fragment.logger.log(fragment.tag, response.toString());
		// The raw response text is passed to AssetReader.writeFile before parsing, so the write
		// happens even when LoginConfig.fromJson returns null.
		AssetReader.writeFile(response.toString(), fragment.context.getPackageName(), "config.sdk");		
		if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing()) {
			fragment.progressDialog.dismiss();
		}
		// A null config, or a config without options, leaves the screen with its progress dialog
		// closed and no entries.
		fragment.paymentConfig = LoginConfig.fromJson(response);
		if (fragment.paymentConfig != null) {
			fragment.icon = fragment.paymentConfig.icon;
			fragment.paymentOptions = fragment.paymentConfig.paymentOptions;
			if (fragment.paymentOptions != null) {
				// Single option: navigate straight to it. A code that matches no branch below does
				// nothing.
				if (fragment.paymentOptions.size() == 1) {					
					String payment = ((PaymentOption) fragment.paymentOptions.get(0)).code;
					// In review, only a lone PAYMENT_GOOGLE_PLAY option may open. Any other single
					// option shows the maintenance notice and closes the activity.
					if (TextUtils.equals(fragment.paymentConfig.status, "InReview")) {
						if (TextUtils.equals(payment, "PAYMENT_GOOGLE_PLAY")) {
							fragment.openGooglePlayPayment();
						} else {
							Toast.makeText(fragment.context, fragment.context.getString(R.string.notify_payment_maintain), Toast.LENGTH_LONG).show();
							fragment.context.finish();
						}
					} else if (TextUtils.equals(payment, "PAYMENT_SMS")) {
						fragment.openSmsPayment();
					} else if (TextUtils.equals(payment, "PAYMENT_CARD")) {
						fragment.openCardPayment();
					} else if (TextUtils.equals(payment, "PAYMENT_INTERNET_BANKING")) {
						fragment.openBankingPayment();
					} else if (TextUtils.equals(payment, "PAYMENT_GOOGLE_PLAY")) {
						fragment.openGooglePlayPayment();
					} else if (TextUtils.equals(payment, "PAYMENT_SCOIN")) {
						fragment.openScoinPayment();
					} else if (TextUtils.equals(payment, "PAYMENT_WEB")) {
						fragment.openWebPayment();
					}
				} else {
					// Several options: entries are appended to paymentMethods in the order of
					// paymentOptions. For example, [PAYMENT_SMS, PAYMENT_CARD] gives the sms label
					// and then the card label.
					try {
						if (TextUtils.equals(fragment.paymentConfig.status, "InReview")) {
							// In review, only Google Play entries are added. If none are found,
							// the empty check below shows the maintenance notice and finishes.
							for (Iterator iterator = fragment.paymentOptions.iterator(); iterator.hasNext();) 
							{
								PaymentOption payment = (PaymentOption) iterator.next();
								if (TextUtils.equals("PAYMENT_GOOGLE_PLAY", payment.code))
								{
									IndexedLabel menuItem = new IndexedLabel(R.drawable.ic_payment_ggplay, fragment.resources.getString(R.string.payment_method_gp));
									fragment.paymentMethods.add(menuItem);
								}
							}
							if (fragment.paymentMethods.size() == 0)
							{
								Toast.makeText(fragment.context, fragment.context.getString(R.string.notify_payment_maintain), Toast.LENGTH_LONG).show();
								fragment.context.finish();
							}
						} else {
							// Each option code matches at most one of these exact-string checks.
							// Codes not listed add no entry.
							for (Iterator iterator = fragment.paymentOptions.iterator(); iterator.hasNext();) 
							{
								PaymentOption payment = (PaymentOption) iterator.next();
								if (TextUtils.equals("PAYMENT_CARD", payment.code))
								{
									IndexedLabel menuItem = new IndexedLabel(R.drawable.ic_payment_card, fragment.resources.getString(R.string.payment_method_card));
									fragment.paymentMethods.add(menuItem);
								}
								if (TextUtils.equals("PAYMENT_SCOIN", payment.code))
								{
									IndexedLabel menuItem = new IndexedLabel(R.drawable.ic_payment_scoin, fragment.resources.getString(R.string.payment_method_scoin));
									fragment.paymentMethods.add(menuItem);
								} 
								if (TextUtils.equals("PAYMENT_SMS", payment.code))
								{
									IndexedLabel menuItem = new IndexedLabel(R.drawable.ic_payment_sms, fragment.resources.getString(R.string.payment_method_sms));
									fragment.paymentMethods.add(menuItem);
								}
								if (TextUtils.equals("PAYMENT_INTERNET_BANKING", payment.code))
								{
									IndexedLabel menuItem = new IndexedLabel(R.drawable.ic_payment_bank, fragment.resources.getString(R.string.payment_method_bank));
									fragment.paymentMethods.add(menuItem);
								}
								if (TextUtils.equals("PAYMENT_GOOGLE_PLAY", payment.code))
								{
									IndexedLabel menuItem = new IndexedLabel(R.drawable.ic_payment_ggplay, fragment.resources.getString(R.string.payment_method_gp));
									fragment.paymentMethods.add(menuItem);
								}
								if (TextUtils.equals("PAYMENT_WEB", payment.code))
								{
									// The web entry reuses the bank icon, but it has its own
									// label, and onItemClick dispatches by label rather than icon.
									IndexedLabel menuItem = new IndexedLabel(R.drawable.ic_payment_bank, fragment.resources.getString(R.string.payment_method_web));
									fragment.paymentMethods.add(menuItem);
								}																					
							}
						}						
					} catch (Exception exception) 
					{
						exception.printStackTrace();
					}
					// The adapter is built in onCreateView around the same paymentMethods list.
					// The null check skips the refresh when that method has not built it yet.
					if (fragment.adapter != null) {
						fragment.adapter.notifyDataSetChanged();
					}
				}
			}
		} 
	}
}
