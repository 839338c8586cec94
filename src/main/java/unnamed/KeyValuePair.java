/*
 * Carries a string key and value between Android components as a Parcelable. KeyValuePairCreator
 * rebuilds it through the Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class KeyValuePair implements Parcelable {
	public String key;
	public String value;

	/**
	 * Reads key then value, the order in which writeToParcel writes them.
	 */
	protected KeyValuePair(Parcel in) {
		key = in.readString();
		value = in.readString();
	}

	public KeyValuePair() {

	}

	public KeyValuePair(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public static final Parcelable.Creator CREATOR = new KeyValuePairCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(key);
		dest.writeString(value);
	}
}
