/*
 * Lets Android rebuild UserProfile objects from a Parcel through their Parcel constructor, and
 * allocates UserProfile arrays for unparcelled lists.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class UserProfileCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new UserProfile(source);
	}

	@Override
	public final Object[] newArray(int size) {
		return new UserProfile[size];
	}
}
