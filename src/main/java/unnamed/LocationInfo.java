/*
 * Carries a named place with an address and latitude/longitude through a Parcel.
 * LocationInfoCreator rebuilds it through the Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class LocationInfo implements Parcelable {
	public String name;
	public String address;
	public double latitude;
	public double longitude;

	/**
	 * Field order must match writeToParcel: name, address, latitude, longitude.
	 */
	protected LocationInfo(Parcel in) {
		name = in.readString();
		address = in.readString();
		latitude = in.readDouble();
		longitude = in.readDouble();
	}

	public static final Parcelable.Creator CREATOR = new LocationInfoCreator();

	public LocationInfo() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
	}
}
