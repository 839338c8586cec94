/*
 * Stores SDK settings and the logged-in session in one preferences store, reached through a shared
 * instance from getInstance. init must run first, because it creates the PrefsStorage-backed
 * preferences and the single editor that every setter uses. Calling any getter or setter earlier
 * fails on a null reference. Each setter puts one or more values and commits at once, and all
 * accessors are synchronized on the instance, so one call's puts and commit are not interleaved
 * with another call. Getters return fixed defaults for keys never written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valraren.gamesdk.models.ScoinSession;

public class PrefsManager {

	/**
	 * These strings are the stored key names. Renaming one leaves values saved under the old name
	 * unreadable by these accessors.
	 */
	private final static String PK_LOGIN = "com.valraren.gamesdk.pref.login";
	private final static String PK_EMAIL = "com.valraren.gamesdk.pref.email";
	private final static String PK_PHONE = "com.valraren.gamesdk.pref.phone";
	private final static String PK_USER_NAME = "com.valraren.gamesdk.pref.username";
	private final static String PK_FB_EMAIL = "com.valraren.gamesdk.pref.email.fb";
	private final static String PK_GG_EMAIL = "com.valraren.gamesdk.pref.email.gg";
	private final static String PK_ACCESSTOKEN = "com.valraren.gamesdk.pref.accesstoken";
	private final static String PK_REFRESHTOKEN = "com.valraren.gamesdk.pref.refreshtoken";
	private final static String PK_REFTOKEN = "com.valraren.gamesdk.pref.reftoken";
	private final static String PK_EXPIRE = "com.valraren.gamesdk.pref.expire";
	private final static String PK_USERID = "com.valraren.gamesdk.pref.userid";
	private final static String PK_ACCOUNT_TYPE = "com.valraren.gamesdk.pref.accountype";
	private final static String PK_AVATAR = "com.valraren.gamesdk.pref.avatar";
	private final static String PK_LOG = "com.valraren.gamesdk.pref.enablelog";
	private final static String PK_APIKEY = "com.valraren.gamesdk.pref.apikey";
	private final static String PK_SBAPIKEY = "com.valraren.gamesdk.pref.sb_apikey";
	private final static String PK_AUTOLOGIN = "com.valraren.gamesdk.pref.auto.login";
	private final static String PK_PAYMENT_INFO = "com.valraren.gamesdk.payment.info";
	private final static String PK_GMCID = "com.valraren.gamesdk.pref.gmc.id";
	private final static String PK_GMC_APP_VERSION = "com.valraren.gamesdk.pref.gmc.app.version";

	private final static String PK_FLOATBUTTON = "com.valraren.gamesdk.pref.floatbutton";

	private final static String PK_LOGINCOUNT = "com.valraren.gamesdk.pref.login.count";

	private final static String PK_SHOWUPDATE = "com.valraren.gamesdk.showUpdate";

	private final static String PK_REFERRER = "com.valraren.gamesdk.referrer";

	private final static String PK_DATE = "com.valraren.gamesdk.date";

	private final static String PK_REFERRER_SENT = "com.valraren.gamesdk.pref.referrer.sent";
	private final static String PK_AGENCY_ID = "com.valraren.gamesdk.agencyId";

	private final static String PK_NEVERSHOWUPDATE = "com.valraren.gamesdk.neverShowUpdate";

	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	/**
	 * Shared instance, created lazily with double-checked locking in getInstance.
	 */
	private static PrefsManager instance;

	public static PrefsManager getInstance() {
		if (instance == null) {
			synchronized (PrefsManager.class) {
				if (instance == null) {
					instance = new PrefsManager();
				}
			}
		}
		return instance;
	}

	/**
	 * The constructor is public, so an instance built directly does not share state with the one
	 * from getInstance and needs its own init.
	 */
	public PrefsManager() {

	}

	/**
	 * Only the first context reaches PrefsStorage. Later calls find prefs and editor already set
	 * and just return this, which allows chaining such as getInstance().init(context).
	 */
	public final PrefsManager init(Context context) {
		if (prefs == null) {
			prefs = new PrefsStorage(context);
		}
		if (editor == null) {
			// One editor is kept for the object's whole life, so every setter writes through the
			// same pending-change buffer.
			editor = prefs.edit();
		}

		return this;
	}

	public final synchronized void setLoginCount(int loginCount) {
		// commit writes synchronously and blocks until the change is stored.
		editor.putInt(PK_LOGINCOUNT, loginCount);
		editor.commit();
	}

	/**
	 * Writes every session field and sets the login flag to true in a single commit.
	 */
	public final synchronized void saveSession(ScoinSession session) {
		editor.putString(PK_ACCESSTOKEN, session.accessToken);
		editor.putString(PK_REFRESHTOKEN, session.refreshToken);
		editor.putString(PK_EXPIRE, session.expireDate);
		editor.putString(PK_USERID, session.userId);
		editor.putString(PK_USER_NAME, session.userName);
		editor.putInt(PK_ACCOUNT_TYPE, session.accountType);
		editor.putBoolean(PK_LOGIN, true);
		editor.commit();
	}

	public final synchronized void setDate(String date) {
		editor.putString(PK_DATE, date);
		editor.commit();
	}

	public final synchronized void setShowUpdate(boolean showUpdate) {
		editor.putBoolean(PK_SHOWUPDATE, showUpdate);
		editor.commit();
	}

	public final synchronized void setReferrer(String referrer) {
		editor.putString(PK_REFERRER, referrer);
		editor.commit();
	}

	public final synchronized void setReferrerSent(boolean sent) {
		editor.putBoolean(PK_REFERRER_SENT, sent);
		editor.commit();
	}

	/**
	 * Overwrites the session keys instead of removing them. The empty strings and -1 equal the
	 * getters' defaults, so a cleared session reads the same as one never saved.
	 */
	public final synchronized void clearSession() {
		editor.putString(PK_ACCESSTOKEN, "");
		editor.putString(PK_REFRESHTOKEN, "");
		editor.putString(PK_EXPIRE, "");
		editor.putString(PK_USERID, "");
		editor.putString(PK_USER_NAME, "");
		editor.putInt(PK_ACCOUNT_TYPE, -1);
		editor.putBoolean(PK_LOGIN, false);
		editor.commit();
	}

	public final synchronized void setAgencyId(String agencyId) {
		editor.putString(PK_AGENCY_ID, agencyId);
		editor.commit();
	}

	public final synchronized void setGmcAppVersion(int appVersion) {
		editor.putInt(PK_GMC_APP_VERSION, appVersion);
		editor.commit();
	}

	public final synchronized void setGmcId(String gmcId) {
		editor.putString(PK_GMCID, gmcId);
		editor.commit();
	}

	public final synchronized void setAutoLogin(boolean autoLogin) {
		editor.putBoolean(PK_AUTOLOGIN, autoLogin);
		editor.commit();
	}

	public final synchronized boolean isAutoLogin() {
		// Auto login reads as enabled until false has been stored with setAutoLogin.
		return prefs.getBoolean(PK_AUTOLOGIN, true);
	}

	public final synchronized void setEmail(String email) {
		editor.putString(PK_EMAIL, email);
		editor.commit();
	}

	public final synchronized void setPhone(String phone) {
		editor.putString(PK_PHONE, phone);
		editor.commit();
	}

	public final synchronized void setFbEmail(String email) {
		editor.putString(PK_FB_EMAIL, email);
		editor.commit();
	}

	public final synchronized boolean isNeverShowUpdate() {
		return prefs.getBoolean(PK_NEVERSHOWUPDATE, false);
	}

	public final synchronized boolean isShowUpdate() {
		return prefs.getBoolean(PK_SHOWUPDATE, false);
	}

	/**
	 * The caller chooses the fallback returned when no date was saved.
	 */
	public final synchronized String getDate(String defaultValue) {
		return prefs.getString(PK_DATE, defaultValue);
	}

	public final synchronized boolean isReferrerSent() {
		return prefs.getBoolean(PK_REFERRER_SENT, false);
	}

	public final synchronized String getReferrer() {
		return prefs.getString(PK_REFERRER, "");
	}

	public final synchronized String getAccessToken() {
		return prefs.getString(PK_ACCESSTOKEN, "");
	}

	public final synchronized String getGmcId() {
		return prefs.getString(PK_GMCID, "");
	}

	public final synchronized int getGmcAppVersion() {
		// Returns Integer.MIN_VALUE when no app version has been saved.
		return prefs.getInt(PK_GMC_APP_VERSION, Integer.MIN_VALUE);
	}

	public final synchronized String getAgencyId() {
		return prefs.getString(PK_AGENCY_ID, "");
	}

	public final synchronized int getLoginCount() {
		return prefs.getInt(PK_LOGINCOUNT, 0);
	}

	public final synchronized String getUserId() {
		return prefs.getString(PK_USERID, "");
	}

	public final synchronized String getUsername() {
		return prefs.getString(PK_USER_NAME, "");
	}

	/**
	 * -1 means no account type was saved, and clearSession writes the same value.
	 */
	public final synchronized int getAccountType() {
		return prefs.getInt(PK_ACCOUNT_TYPE, -1);
	}

	public final synchronized String getEmail() {
		return prefs.getString(PK_EMAIL, "");
	}

	public final synchronized String getFbEmail() {
		return prefs.getString(PK_FB_EMAIL, "");
	}

	public final synchronized String getGgEmail() {
		return prefs.getString(PK_GG_EMAIL, "");
	}

	public final synchronized void setAvatar(String avatar) {
		editor.putString(PK_AVATAR, avatar);
		editor.commit();
	}

	public final synchronized void setFloatButtonEnabled(boolean enabled) {
		editor.putBoolean(PK_FLOATBUTTON, enabled);
		editor.commit();
	}

	public final synchronized boolean isLogEnabled() {
		return prefs.getBoolean(PK_LOG, false);
	}

	public final synchronized void setLogEnabled(boolean enabled) {
		editor.putBoolean(PK_LOG, enabled);
		editor.commit();
	}

	public final synchronized void setApiKey(String apiKey) {
		editor.putString(PK_APIKEY, apiKey);
		editor.commit();
	}

	public final synchronized String getApiKey() {
		return prefs.getString(PK_APIKEY, "");
	}

	public final synchronized void setSbApiKey(String apiKey) {
		editor.putString(PK_SBAPIKEY, apiKey);
		editor.commit();
	}

	public final synchronized String getSbApiKey() {
		return prefs.getString(PK_SBAPIKEY, "");
	}

	/**
	 * Payment info is kept as a raw JSON string. getPaymentInfo returns it unparsed, or an empty
	 * string if none was saved.
	 */
	public final synchronized void setPaymentInfo(String json) {
		editor.putString(PK_PAYMENT_INFO, json);
		editor.commit();
	}

	public final synchronized String getPaymentInfo() {
		return prefs.getString(PK_PAYMENT_INFO, "");
	}
}
