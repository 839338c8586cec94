/*
 * A Parcelable holder of one name, read from the config's icon object or from a parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * The game currency the payment screens show beside each amount (config key "icon").
 */
public final class IconInfo implements Parcelable {
	public String name;

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			IconInfo icon = new IconInfo();
			icon.name = source.readString();
			return icon;
		}

		@Override
		public Object[] newArray(int size) {
			return new IconInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
	}

	static IconInfo fromJson(JSONObject json) {
		IconInfo icon = new IconInfo();
		// A null object gives an empty name, and so does an object without a name, since optString
		// defaults to the empty string.
		icon.name = json == null ? "" : json.optString("name");
		return icon;
	}
}
