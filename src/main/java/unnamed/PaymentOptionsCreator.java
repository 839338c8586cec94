/*
 * Lets Android rebuild PaymentOptions objects from a Parcel through their Parcel constructor, and
 * allocates PaymentOptions arrays for unparcelled lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class PaymentOptionsCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new PaymentOptions(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new PaymentOptions[size];
	}
}
