/*
 * Hands parcel reading to KeyValuePair's parcel constructor, which must read fields in the order
 * they were written.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * CREATOR for KeyValuePair parcels. newArray returns an array of nulls of the given size.
 */
public final class KeyValuePairCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new KeyValuePair(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new KeyValuePair[size];
	}
}
