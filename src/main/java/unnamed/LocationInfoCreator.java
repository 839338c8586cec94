/*
 * Hands parcel reading to LocationInfo's parcel constructor, which must read fields in the order
 * they were written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for LocationInfo parcels. newArray returns an array of nulls of the given size.
 */
public final class LocationInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new LocationInfo(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new LocationInfo[size];
	}
}
