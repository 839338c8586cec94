/*
 * Lets Android rebuild CardSelection objects from a Parcel through their Parcel constructor, and
 * allocates CardSelection arrays for unparcelled lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class CardSelectionCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new CardSelection(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new CardSelection[size];
	}
}
