/*
 * Rebuilds InboxMessage objects from parcels; the reading itself is left to InboxMessage's parcel
 * constructor, and newArray only sizes an empty array.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class InboxMessageCreator implements Parcelable.Creator<InboxMessage> {

    @Override
    public InboxMessage createFromParcel(Parcel in) {
        return new InboxMessage(in);
    }

    @Override
    public InboxMessage[] newArray(int size) {
        return new InboxMessage[size];
    }
}
