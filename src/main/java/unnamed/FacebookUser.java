/*
 * Carries the Facebook profile between screens as a Parcelable. The parcel constructor and
 * writeToParcel must read and write the six strings in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The Facebook identity that proved an account during password recovery, passed to the new-password
 * step under "com.valraren.fb.user". token is the user's token_for_business.
 */
public final class FacebookUser implements Parcelable {
	public String id;
	public String token;
	public String gender;
	public String name;
	public String email;
	public String avatar;

	/**
	 * avatar is not taken here and stays null until set directly, though it is still parceled.
	 */
	public FacebookUser(String id, String token, String gender, String name, String email) {
		this.id = id;
		this.token = token;
		this.gender = gender;
		this.name = name;
		this.email = email;
	}

	protected FacebookUser(Parcel in) {
		id = in.readString();
		token = in.readString();
		gender = in.readString();
		name = in.readString();
		email = in.readString();
		avatar = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new FacebookUser(source);
		}

		@Override
		public Object[] newArray(int size) {
			return new FacebookUser[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The order here is id, token, gender, name, email, avatar, matching the parcel constructor;
	 * changing one side alone misreads every field after it.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(id);
		dest.writeString(token);
		dest.writeString(gender);
		dest.writeString(name);
		dest.writeString(email);
		dest.writeString(avatar);
	}
}
