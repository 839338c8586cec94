package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Profile built from a login JSON response and passed between components as a Parcelable.
 */
public final class UserProfile implements Parcelable {

	/** Link tai avatar */
	public String picture;

	/** Google access token the profile was read with (set by its reader, not by parse). */
	public String token;

	/**
	 * Doi tuong {@link String} id tai khoan
	 */
	public String id;

	/**
	 * Doi tuong {@link String} gioi tinh nguoi dung
	 */
	public String gender;

	/**
	 * Doi tuong {@link String} ten het..
	 */
	public String name;

	/**
	 * Doi tuong {@link String} email
	 */
	public String email;

	public UserProfile() {
	}

	/**
	 * Read order must match writeToParcel: picture, id, gender, name, email, token.
	 */
	protected UserProfile(Parcel in) {
		picture = in.readString();
		id = in.readString();
		gender = in.readString();
		name = in.readString();
		email = in.readString();
		token = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new UserProfileCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Keys absent from obj leave their fields null. Returns null only if a present key cannot be
	 * read as a string. obj must not be null.
	 */
	public static UserProfile parse(JSONObject obj) {
		UserProfile result = null;

		try {
			result = new UserProfile();

			if (obj.has("picture")) {
				result.picture = obj.getString("picture");
			}
			if (obj.has("id")) {
				result.id = obj.getString("id");
			}
			if (obj.has("email")) {
				result.email = obj.getString("email");
			}
			if (obj.has("name")) {
				result.name = obj.getString("name");
			}
			if (obj.has("gender")) {
				result.gender = obj.getString("gender");
			}

		} catch (JSONException e) {
			e.printStackTrace();

			result = null;
		}

		return result;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(picture);
		dest.writeString(id);
		dest.writeString(gender);
		dest.writeString(name);
		dest.writeString(email);
		dest.writeString(token);
	}
}
