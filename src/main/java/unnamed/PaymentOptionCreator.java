/*
 * Lets Android rebuild PaymentOption objects from a Parcel through their Parcel constructor, and
 * allocates PaymentOption arrays for unparcelled lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentOptionCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new PaymentOption(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PaymentOption[size];
	}
}
