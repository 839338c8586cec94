/*
 * A Parcelable pair of a telco name and its options, written and read in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * The SMS options (PaymentOption) of one telco.
 */
public final class TelcoGroup implements Parcelable {
	public String telco;
	public List options = new ArrayList();

	public static final Parcelable.Creator CREATOR = new TelcoGroupCreator();

	public TelcoGroup() {
	}

	protected TelcoGroup(Parcel in) {
		telco = in.readString();
		// Reads in the order writeToParcel wrote, telco first and then the list, so both methods
		// must change together. Items are rebuilt with PaymentOption's class loader.
		in.readList(options, PaymentOption.class.getClassLoader());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(telco);
		dest.writeList(options);
	}
}
