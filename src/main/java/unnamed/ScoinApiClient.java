/*
 * A process-wide singleton: getInstance creates it lazily, init stores the application context,
 * base URL, app id and secret key, and every public method funnels into the private request
 * builder with its own path and name, value pairs. Methods given a tag mark their request with it
 * in the shared queue; the ones passing null leave it untagged. Token-based calls take the token
 * from the caller, except checkLogin, which reads the stored one.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK backend's API: each call POSTs a JSON object (the app id, secret key and device id, then
 * the call's own fields) to the API base URL of the settings file plus the call's path, and hands
 * the JSON reply to the caller's Volley listeners on the main thread.
 */
public class ScoinApiClient {

	/**
	 * Created by the first getInstance call and reused for the life of the process.
	 */
	private static ScoinApiClient instance;

	/**
	 * Stored as the application context, so the singleton never holds an activity.
	 */
	private Context context;
	private String baseUrl;
	private String appId;
	private String secretKey;

	public static ScoinApiClient getInstance() {
		if (instance == null) {
			instance = new ScoinApiClient();
		}
		return instance;
	}

	/**
	 * May run again to replace the keys and URL; returning this lets callers chain
	 * getInstance().init(...).
	 */
	public ScoinApiClient init(Context context, String appId, String secretKey) {
		this.context = context.getApplicationContext();
		this.baseUrl = AssetReader.getSetting(context, "sdk_api_url");
		this.appId = appId;
		this.secretKey = secretKey;
		// The queue manager is set up with the context here and its return ignored; request()
		// later reaches the queue statically, so init must come before any call.
		RequestManager.getInstance(this.context);
		return this;
	}

	/**
	 * Sends one API call. params are the call's own fields as name, value pairs.
	 */
	private void request(String tag, String path, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener, Object... params) {
		// The three fixed fields go in first, and put replaces existing keys, so a call's own pair
		// with the same name would overwrite one of them.
		JSONObject body = new JSONObject();
		try {
			body.put("app_id", appId).put("secret_key", secretKey).put("device_id", AssetReader.getDeviceId(context));
			// Pairs are read two at a time: ("user_name", "bob", "password", "x") adds
			// user_name=bob and password=x. params must have an even length with String names, and
			// a null value removes the key, so null fields are left out of the body.
			for (int i = 0; i < params.length; i += 2) {
				body.put((String) params[i], params[i + 1]);
			}
		} catch (JSONException e) {
			// Rethrown unchecked, so callers need no try block; nothing is queued in that case.
			throw new IllegalArgumentException(e);
		}
		// The URL is the base plus the path with no separator added, so the configured base must
		// end in "/" for paths like "payment/card" to resolve.
		JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, baseUrl + path, body, listener,
				errorListener);
		// A null tag leaves the request untagged.
		request.setTag(tag);
		RequestManager.getRequestQueue().add(request);
	}

	/**
	 * Reads the stored token on every call, so a token saved after init is used.
	 */
	private String accessToken() {
		return PrefsManager.getInstance().init(context).getAccessToken();
	}

	/**
	 * Needs init first for baseUrl; the user is appended as given, so base B and user "bob" give B
	 * + "avatar?user=bob".
	 */
	public static String getAvatarUrl(String user) {
		return getInstance().baseUrl + "avatar?user=" + user;
	}

	public void fetchAppConfig(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends only the three fixed fields.
		request(null, "config", listener, errorListener);
	}

	/** Checks the stored session's access token (the silent login). */
	public void checkLogin(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// If no token is stored and the getter returns null, the access_token field is left out.
		request(null, "check_login", listener, errorListener, "access_token", accessToken());
	}

	/** Registers this device's install of the app. */
	public void register(Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Two arguments select this overload; the four-argument register creates a user account
		// instead.
		request(null, "register_app", listener, errorListener);
	}

	public void sendReferrer(String referrer, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		request(null, "referrer", listener, errorListener, "referrer", referrer);
	}

	public void logout(String userId, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Identifies the user by id, not by token.
		request(null, "logout", listener, errorListener, "user_id", userId);
	}

	public void getBalance(String tag, String accessToken, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The token is passed in, not read from storage.
		request(tag, "balance", listener, errorListener, "access_token", accessToken);
	}

	public void exchangeScoin(String tag, String accessToken, String amount, String partnerTransId,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Amount and partner transaction id are sent as JSON strings, exactly as given.
		request(tag, "exchange_scoin", listener, errorListener, "access_token", accessToken, "amount", amount,
				"partner_trans_id", partnerTransId);
	}

	/** Logs in with a Facebook user's id, name and picture. */
	public void registerDeviceContent(String id, String name, String picture, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Untagged, so it cannot be matched by tag in the queue.
		request(null, "register_device_content", listener, errorListener, "fb_id", id, "name", name, "picture",
				picture);
	}

	/** The Facebook friends this user already invited. */
	public void getInvitedFbList(String userId, String agencyId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Both ids are sent as strings.
		request(null, "invited_fb_list", listener, errorListener, "user_id", userId, "agency_id", agencyId);
	}

	public void storeFbInvite(String requestId, String recipientIds, String userId, String deviceId,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// deviceId is not added to the body; the device id in the body is the fixed one from
		// request().
		request(null, "store_fb_invite", listener, errorListener, "request_id", requestId, "recipient_ids", recipientIds,
				"user_id", userId);
	}

	/** Password recovery, step 1: the account's recovery methods. */
	public void checkUserInfo(String tag, String userName, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Tagged with the caller's tag, like the other recovery steps.
		request(tag, "check_user_info", listener, errorListener, "user_name", userName);
	}

	/** Password recovery: does this Google user own the account? */
	public void connectGoogle(String tag, String ggId, String email, String name, String gender, String userName,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Eight arguments select this recovery overload; the nine-argument connectGoogle with an
		// access token links an account instead.
		request(tag, "check_user_gg", listener, errorListener, "gg_id", ggId, "email", email, "name", name, "gender",
				gender, "user_name", userName);
	}

	/** Password recovery: does this Facebook user own the account? */
	public void loginFacebook(String tag, String fbId, String email, String name, String username, String gender,
			String tokenForBusiness, String userName, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Carries both the Facebook username and the account's user_name as separate fields.
		request(tag, "check_user_fb", listener, errorListener, "fb_id", fbId, "email", email, "name", name,
				"username", username, "gender", gender, "token_for_business", tokenForBusiness, "user_name", userName);
	}

	public void recoverPasswordFacebook(String tag, String fbId, String name, String email, String username,
			String avatar, String tokenForBusiness, String newPassword, String userName,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends the new password with the Facebook identity; user_name names the account being
		// recovered.
		request(tag, "recover_password_fb", listener, errorListener, "fb_id", fbId, "name", name, "email", email,
				"username", username, "avatar", avatar, "token_for_business", tokenForBusiness, "new_password",
				newPassword, "user_name", userName);
	}

	public void recoverPasswordGoogle(String tag, String newPassword, String ggId, String email, String avatar,
			String googleToken, String userName, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The Google token goes as google_token next to the new password.
		request(tag, "recover_password_gg", listener, errorListener, "new_password", newPassword, "gg_id", ggId,
				"email", email, "avatar", avatar, "google_token", googleToken, "user_name", userName);
	}

	/** Logs in with a Scoin account. */
	public void login(String tag, String userName, String password, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Five arguments select this Scoin login; the Facebook and Google overloads take more
		// fields.
		request(tag, "login", listener, errorListener, "user_name", userName, "password", password);
	}

	public void getSecretQuestions(String tag, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Only the fixed fields; the reply lists the questions to choose from.
		request(tag, "secret_questions", listener, errorListener);
	}

	public void recoverPasswordQuestion(String tag, String userName, int questionId, String answer,
			String newPassword, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// questionId is boxed, so it is sent as a JSON number, e.g. 3 rather than "3".
		request(tag, "recover_password_question", listener, errorListener, "user_name", userName, "question_id",
				questionId, "answer", answer, "new_password", newPassword);
	}

	/** The account's profile (the account screen); success is error_code 0. */
	public void getUserInfo(String tag, String accessToken, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		request(tag, "user_info", listener, errorListener, "access_token", accessToken);
	}

	/** A new avatar: a Base64 image. */
	public void changeAvatar(String accessToken, String image, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The Base64 image is sent as one string field, untagged.
		request(null, "change_avatar", listener, errorListener, "access_token", accessToken, "image", image);
	}

	/** Links the Facebook user to the signed-in account, or unlinks it when remove is set. */
	public void connectFacebook(String tag, String accessToken, String fbId, String email, String name, String username,
			String gender, String tokenForBusiness, boolean remove, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// remove is autoboxed, so the body always holds "remove" as JSON true or false.
		request(tag, "connect_facebook", listener, errorListener, "access_token", accessToken, "fb_id", fbId, "email",
				email, "name", name, "username", username, "gender", gender, "token_for_business", tokenForBusiness,
				"remove", remove);
	}

	/** Links the Google user to the signed-in account, or unlinks it when remove is set. */
	public void connectGoogle(String tag, String accessToken, String ggId, String email, String name, String gender,
			Boolean remove, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// remove is a Boolean object here: null drops the field, while true or false is sent as a
		// JSON boolean.
		request(tag, "connect_google", listener, errorListener, "access_token", accessToken, "gg_id", ggId, "email",
				email, "name", name, "gender", gender, "remove", remove);
	}

	public void getTransactionHistory(String tag, String accessToken, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Only the token identifies whose history is returned.
		request(tag, "transaction_history", listener, errorListener, "access_token", accessToken);
	}

	/** Sets the account's first secret question; the password proves the owner. */
	public void addSecretQuestion(String tag, String accessToken, int questionId, String answer, String password,
			String syntaxCode, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// questionId is sent as a JSON number, syntaxCode as a string.
		request(tag, "add_secret_question", listener, errorListener, "access_token", accessToken, "question_id",
				questionId, "answer", answer, "password", password, "syntax_code", syntaxCode);
	}

	/** Replaces the secret question; the current question and answer must match. */
	public void changeSecretQuestion(String tag, String accessToken, int currentQuestionId, String currentAnswer,
			int newQuestionId, String newAnswer, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Both question ids are sent as JSON numbers.
		request(tag, "change_secret_question", listener, errorListener, "access_token", accessToken,
				"current_question_id", currentQuestionId, "current_answer", currentAnswer, "new_question_id",
				newQuestionId, "new_answer", newAnswer);
	}

	public void updatePassword(String tag, String accessToken, String oldPassword, String newPassword,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The old password goes with the new one in the same body.
		request(tag, "update_password", listener, errorListener, "access_token", accessToken, "old_password",
				oldPassword, "new_password", newPassword);
	}

	/** Adds the phone number that texted the account's OTP syntax, with the OTP it got back; success is error_code 0. */
	public void addPhoneNumber(String tag, String accessToken, String otp, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Only the token and the OTP are sent; the phone number is not in the body.
		request(tag, "add_phone_number", listener, errorListener, "access_token", accessToken, "otp", otp);
	}

	/** Changes the id or passport number; success is error_code 0. */
	public void updateId(String tag, String accessToken, String newId, String currentId, String email, String phone,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Sends the new and current ids together with email and phone.
		request(tag, "update_id", listener, errorListener, "access_token", accessToken, "new_id", newId, "current_id",
				currentId, "email", email, "phone", phone);
	}

	/** Changes the phone number; success is error_code 0. */
	public void updatePhone(String tag, String accessToken, String phone, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The phone is sent as given.
		request(tag, "update_phone", listener, errorListener, "access_token", accessToken, "phone", phone);
	}

	/** Sends an OTP to the phone (a missed call); data {lock_code} goes with the lock request. */
	public void requestOtp(String tag, String phone, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// No token: only the phone number goes with the fixed fields.
		request(tag, "request_otp", listener, errorListener, "phone", phone);
	}

	/** Locks or unlocks (action "lock" / "unlock") the account with the OTP of the lock code. */
	public void lockAccount(String tag, String accessToken, String otp, String action, String lockCode,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// action is sent as given, so any string other than "lock" or "unlock" still reaches the
		// server.
		request(tag, "lock_account", listener, errorListener, "access_token", accessToken, "otp", otp, "action", action,
				"lock_code", lockCode);
	}

	/** Gives an account made by an open id its own user name and password; success is error_code 0. */
	public void createAccount(String tag, String accessToken, String username, String password,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The user name field is "username" here, not "user_name" as in register and login.
		request(tag, "create_account", listener, errorListener, "access_token", accessToken, "username", username,
				"password", password);
	}

	/** The SMS options (short code and syntax of each telco's amounts) for a payment. */
	public void getSmsOptions(String tag, String accessToken, String partnerInfo, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// The path includes a "payment/" segment added to the base URL.
		request(tag, "payment/sms_options", listener, errorListener, "access_token", accessToken, "partner_info", partnerInfo);
	}

	public void topupCard(String tag, String accessToken, int cardType, String serial, String pin, String partnerInfo,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// cardType is sent as a JSON number, serial and pin as strings.
		request(tag, "payment/card", listener, errorListener, "access_token", accessToken, "card_type", cardType,
				"serial", serial, "pin", pin, "partner_info", partnerInfo);
	}

	/** Sends a Google Play purchase for the server to check and credit. */
	public void verifyGooglePlay(String tag, String accessToken, String productId, String purchaseToken,
			String partnerInfo, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Product id and purchase token are sent as given, with the partner info.
		request(tag, "payment/google_play", listener, errorListener, "access_token", accessToken, "product_id", productId,
				"purchase_token", purchaseToken, "partner_info", partnerInfo);
	}

	public void getTopupPolicy(String tag, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Only the fixed fields, with the caller's tag.
		request(tag, "payment/policy", listener, errorListener);
	}

	/** The URL of a web (or internet banking) payment page for the partner info. */
	public void getWebTransaction(String tag, String accessToken, String partnerInfo,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The reply is read by the caller; the URL comes from the server, not from here.
		request(tag, "payment/web", listener, errorListener, "access_token", accessToken, "partner_info", partnerInfo);
	}

	/** The messages of the user's support conversation ({Status, Data} reply). */
	public void getConversation(String tag, int conversationId, String userId, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// conversationId is sent as a JSON number.
		request(tag, "conversation", listener, errorListener, "conversation_id", conversationId, "user_id", userId);
	}

	/** A message, with a Base64 picture or "", to the user's support conversation ({Status} reply). */
	public void sendChat(String tag, int conversationId, String message, String image, String userId,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// A null image drops the field instead of sending "".
		request(tag, "send_chat", listener, errorListener, "conversation_id", conversationId, "message", message,
				"image", image, "user_id", userId);
	}

	/** A support ticket, with a Base64 picture or "", opening a new conversation ({Status} reply). */
	public void submitIssue(String tag, String title, String message, String image, String userId,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// The title is a separate field from the message.
		request(tag, "submit_issue", listener, errorListener, "title", title, "message", message, "image", image,
				"user_id", userId);
	}

	/** Logs in with a Facebook user. */
	public void login(String tag, String fbId, String email, String name, String userName, String gender,
			String tokenForBusiness, String deviceId, String clientVersion, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Eleven arguments select this overload; the caller's deviceId replaces the fixed
		// device_id, because put overwrites the existing key.
		request(tag, "login_facebook", listener, errorListener, "fb_id", fbId, "email", email, "name", name,
				"user_name", userName, "gender", gender, "token_for_business", tokenForBusiness, "device_id", deviceId,
				"client_version", clientVersion);
	}

	/** Logs in with a Google user. */
	public void login(String tag, String ggId, String email, String name, String gender, String deviceId,
			String clientVersion, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Nine arguments select the Google login; the caller's deviceId replaces the fixed one in
		// the same way.
		request(tag, "login_google", listener, errorListener, "gg_id", ggId, "email", email, "name", name,
				"gender", gender, "device_id", deviceId, "client_version", clientVersion);
	}

	/** Creates a Scoin account and logs it in. */
	public void register(String tag, String userName, String password, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		// Used by the registration screen with the trimmed user name and password.
		request(tag, "register_account", listener, errorListener, "user_name", userName, "password", password);
	}

	/** Tells the backend the push registration id of a user's device. */
	public void sendRegistrationId(String tag, String regId, String userName, String userId,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		// Called both by the SDK's push task and by the registration screen; the regId, user name
		// and user id are sent as strings.
		request(tag, "register_gcm", listener, errorListener, "reg_id", regId, "user_name", userName, "user_id", userId);
	}
}
