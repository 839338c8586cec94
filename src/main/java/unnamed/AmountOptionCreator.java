/*
 * Lets Android rebuild AmountOption objects from a Parcel through their Parcel constructor, and
 * allocates AmountOption arrays for unparcelled lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class AmountOptionCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new AmountOption(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AmountOption[size];
	}
}
