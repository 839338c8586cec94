/*
 * Holds the SMS payment choices returned by the server, grouped by telco, and passes them between
 * components as a Parcelable. parse walks data.options, building one TelcoGroup per entry and one
 * PaymentOption per element of that entry's "option" array. It then copies the transaction id and
 * the root error code. Any missing key or wrong type makes parse return null. success, message and
 * reference are only restored from a Parcel, and parse leaves them at false and null.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PaymentOptions implements Parcelable {
	public List telcoGroups;
	private boolean success;
	private int errorCode;
	private String message;
	private long transactionId;
	private String reference;

	protected PaymentOptions(Parcel in) {
		// success travels as a byte, where any nonzero value means true.
		success = in.readByte() != 0;
		errorCode = in.readInt();
		message = in.readString();
		transactionId = in.readLong();
		reference = in.readString();
		// The byte after reference says whether telcoGroups was non-null. TelcoGroup's class
		// loader lets readList rebuild its elements.
		if (in.readByte() == 1) {
			telcoGroups = new ArrayList();
			in.readList(telcoGroups, TelcoGroup.class.getClassLoader());
		} else {
			telcoGroups = null;
		}
	}

	public static final Parcelable.Creator CREATOR = new PaymentOptionsCreator();

	public PaymentOptions() {

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeByte((byte) (success ? 1 : 0));
		dest.writeInt(errorCode);
		dest.writeString(message);
		dest.writeLong(transactionId);
		dest.writeString(reference);
		if (telcoGroups == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeList(telcoGroups);
		}
	}

	public static PaymentOptions parse(JSONObject response) {
		PaymentOptions result = null;
		List<TelcoGroup> telcoGroups = new ArrayList<TelcoGroup>();
		try {
			JSONObject jsonData = response.getJSONObject("data");
			JSONArray jsonTelcoArray = jsonData.getJSONArray("options");

			// result is created only after "data" and its "options" array are found, so it stays
			// null if either is missing.
			result = new PaymentOptions();

			for (int i = 0; i < jsonTelcoArray.length(); i++) {
				JSONObject jsonTelco = jsonTelcoArray.getJSONObject(i);
				TelcoGroup telcoGroup = new TelcoGroup();
				telcoGroup.telco = jsonTelco.getString("telco");

				List<PaymentOption> options = new ArrayList<PaymentOption>();
				JSONArray jsonOptionArray = jsonTelco.getJSONArray("option");
				for (int j = 0; j < jsonOptionArray.length(); j++) {
					PaymentOption option = new PaymentOption();
					JSONObject jsonOption = jsonOptionArray.getJSONObject(j);

					option.amount = jsonOption.getInt("amount");
					option.currency = jsonOption.getString("currency");
					option.shortCode = jsonOption.getString("short_code");
					option.syntax = jsonOption.getString("syntax");
					option.gameCurrency = jsonOption.getInt("game_currency");
					// Every option gets the same transaction_id from the data object, and the
					// result stores that same value below.
					option.transactionId = jsonData.getLong("transaction_id");

					options.add(option);
				}
				telcoGroup.options = options;
				telcoGroups.add(telcoGroup);
			}
			result.telcoGroups = telcoGroups;
			result.transactionId = jsonData.getLong("transaction_id");
			result.errorCode = response.getInt("error_code");
		} catch (JSONException e) {
			e.printStackTrace();
			// A JSON error anywhere discards the partly built result, so callers must check for
			// null.
			result = null;
		}
		return result;
	}
}
