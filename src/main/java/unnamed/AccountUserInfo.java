/*
 * Holder of account details parsed from a server reply's data object and passed between screens as
 * a Parcelable. fromJson fills it. The Parcel constructor and writeToParcel must keep the same
 * field order: seven strings, then three booleans written as single bytes.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Account details from the server: the recovery check (step 1 of the forgotten-password screens) and
 * the account screen's user info. Passed to the account screens under "com.valraren.gamesdk.user".
 */
public final class AccountUserInfo implements Parcelable {
	public String username;
	public String facebookId;
	public String facebookName;
	public String googleId;
	public String googleName;
	public String email;
	public String phoneNumber;
	public boolean hasSecretQuestion;
	public boolean locked;
	/** The account was made by a Facebook or Google sign-in, so that link cannot be removed. */
	public boolean connected;

	public AccountUserInfo() {
	}

	protected AccountUserInfo(Parcel in) {
		username = in.readString();
		facebookId = in.readString();
		facebookName = in.readString();
		googleId = in.readString();
		googleName = in.readString();
		email = in.readString();
		phoneNumber = in.readString();
		// Booleans come back as bytes where exactly 1 means true, matching the 1 or 0 that
		// writeToParcel writes.
		hasSecretQuestion = in.readByte() == 1;
		locked = in.readByte() == 1;
		connected = in.readByte() == 1;
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			// Each parcel is rebuilt through the protected Parcel constructor, so its read order
			// governs.
			return new AccountUserInfo(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new AccountUserInfo[size];
		}
	};

	/**
	 * Reads the "data" object of a reply. Absent keys leave their fields empty; returns null when
	 * the reply has no "data" object.
	 */
	public static AccountUserInfo fromJson(JSONObject response) {
		try {
			// Only a missing or non-object data value throws here; the catch prints the trace and
			// returns null.
			JSONObject data = response.getJSONObject("data");
			AccountUserInfo result = new AccountUserInfo();
			// The null default leaves an absent key as null rather than text, so for example a
			// reply without google_id gives a null googleId.
			result.username = data.optString("user_name", null);
			result.facebookId = data.optString("facebook_id", null);
			result.facebookName = data.optString("facebook_name", null);
			result.googleId = data.optString("google_id", null);
			result.googleName = data.optString("google_name", null);
			result.email = data.optString("email", null);
			result.phoneNumber = data.optString("phone_number", null);
			// optBoolean gives false for an absent key, so a reply without locked reads as not
			// locked, and the same holds for the other two flags.
			result.hasSecretQuestion = data.optBoolean("has_secret_question");
			result.locked = data.optBoolean("locked");
			result.connected = data.optBoolean("connected");
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(username);
		dest.writeString(facebookId);
		dest.writeString(facebookName);
		dest.writeString(googleId);
		dest.writeString(googleName);
		dest.writeString(email);
		dest.writeString(phoneNumber);
		// Written as 1 or 0, so the constructor's comparison with 1 restores the flag.
		dest.writeByte((byte) (hasSecretQuestion ? 1 : 0));
		dest.writeByte((byte) (locked ? 1 : 0));
		dest.writeByte((byte) (connected ? 1 : 0));
	}
}
