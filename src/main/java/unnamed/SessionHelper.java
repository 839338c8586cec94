package unnamed;

/**
 * Session values the account screens read without a PrefsManager at hand: the session key (the
 * stored access token), the syntax code the user's OTP text message carries (the user id), and a
 * token held for one request, taken again from the session once it is consumed.
 */
public final class SessionHelper {

	private static String token;

	private SessionHelper() {
	}

	public static String getSessionKey() {
		return PrefsManager.getInstance().getAccessToken();
	}

	public static String getSyntaxCode() {
		return PrefsManager.getInstance().getUserId();
	}

	public static synchronized String getToken() {
		if (token == null) {
			token = getSessionKey();
		}
		return token;
	}

	public static synchronized void consumeToken() {
		token = null;
	}
}
