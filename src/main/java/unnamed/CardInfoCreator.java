/*
 * Lets Android rebuild CardInfo objects from a Parcel through their Parcel constructor, and
 * allocates CardInfo arrays for unparcelled lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class CardInfoCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new CardInfo(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CardInfo[size];
	}
}
