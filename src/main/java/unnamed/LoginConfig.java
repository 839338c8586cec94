/*
 * Turns the config reply into plain fields. Every value falls back to a default, so a partial
 * reply still yields a usable object.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's config from the SDK server (cached as config.sdk): the login methods to offer
 * (LOGIN_SCOIN, LOGIN_GG, LOGIN_FB), the app status ("InReview" limits what is shown), whether the
 * device registers the app, and the pending payment info.
 */
public class LoginConfig {

	public List<String> loginMethods = new ArrayList<String>();
	public String status = "";
	public boolean registerEnabled;
	public String pendingPaymentInfo = "";
	/** The game currency the payment screens show, and the payment methods (PaymentOption). */
	public IconInfo icon;
	public List paymentOptions = new ArrayList();

	/**
	 * Reads the "data" object of a config reply; missing keys keep their defaults.
	 */
	public static LoginConfig fromJson(JSONObject reply) {
		LoginConfig config = new LoginConfig();
		JSONObject data = reply.optJSONObject("data");
		// Without data even icon stays null; with data but no icon object it becomes an IconInfo
		// with an empty name.
		if (data == null) {
			return config;
		}
		JSONArray methods = data.optJSONArray("login_methods");
		// A missing array just skips the loop, leaving the list empty.
		for (int i = 0; methods != null && i < methods.length(); i++) {
			config.loginMethods.add(methods.optString(i));
		}
		// optString gives an empty string for a missing key, matching the field's default.
		config.status = data.optString("app_status");
		config.registerEnabled = data.optBoolean("register_enabled");
		config.pendingPaymentInfo = data.optString("pending_payment_info");
		config.icon = IconInfo.fromJson(data.optJSONObject("icon"));
		JSONArray options = data.optJSONArray("payment_options");
		// Each entry is parsed by PaymentOption.fromJson; an entry that is not an object reaches
		// it as null.
		for (int i = 0; options != null && i < options.length(); i++) {
			config.paymentOptions.add(PaymentOption.fromJson(options.optJSONObject(i)));
		}
		return config;
	}
}
