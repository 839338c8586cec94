/*
 * Value object for one payment amount. fromJson reads it from JSON, and it travels as a
 * Parcelable, with the Parcel constructor and writeToParcel moving the three doubles in the same
 * order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

/**
 * An amount to pay and the game currency it buys, with an optional promotion.
 */
public final class AmountOption implements Parcelable {
	public double amount;
	public double gameCurrency;
	public double promotion;

	public static final Parcelable.Creator CREATOR = new AmountOptionCreator();

	public AmountOption() {
	}

	protected AmountOption(Parcel in) {
		amount = in.readDouble();
		gameCurrency = in.readDouble();
		promotion = in.readDouble();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(amount);
		dest.writeDouble(gameCurrency);
		dest.writeDouble(promotion);
	}

	/** Same keys as the amounts of CardInfo.parseList. */
	static AmountOption fromJson(JSONObject json) {
		AmountOption option = new AmountOption();
		// optDouble without a default gives NaN for an absent or non-numeric key, so a missing
		// amount or gameCurrency is NaN, not 0.
		option.amount = json.optDouble("amount");
		option.gameCurrency = json.optDouble("gameCurrency");
		// Only promotion has a default: an option without one reads as 0.
		option.promotion = json.optDouble("promotion", 0);
		return option;
	}
}
