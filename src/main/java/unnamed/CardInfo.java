/*
 * Describes one card type with its name, notice text and an optional list of AmountOption entries.
 * Objects are built either from a JSON response by parseList or from a Parcel. writeToParcel and
 * the Parcel constructor must handle fields in the same order, and a presence byte guards the
 * amounts list so that a null list survives the round trip. CardInfoCreator is the CREATOR that
 * calls that constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CardInfo implements Parcelable {
	public int cardType;

	/**
	 * Lưu tên card
	 */
	public String cardName;

	public List amounts;

	public String notice;

	protected CardInfo(Parcel in) {
		cardType = in.readInt();
		cardName = in.readString();
		// A byte of 1 means writeToParcel found a non-null list, and 0 restores amounts as null
		// rather than as an empty list.
		if (in.readByte() == 1) {
			amounts = new ArrayList();
			// AmountOption's class loader is needed so readList can rebuild those elements.
			in.readList(amounts, AmountOption.class.getClassLoader());
		} else {
			amounts = null;
		}
		notice = in.readString();
	}

	public static final Parcelable.Creator CREATOR = new CardInfoCreator();

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cardType);
		dest.writeString(cardName);
		if (amounts == null) {
			dest.writeByte((byte) (0));
		} else {
			dest.writeByte((byte) (1));
			dest.writeList(amounts);
		}
		dest.writeString(notice);
	}

	public CardInfo() {
	}

	public CardInfo(int cardType, String name) {
		this.cardType = cardType;
		cardName = name;
	}

	/**
	 * Reads the "data" array of the response into a list of cards. A missing "data" array yields
	 * an empty list. A JSON error part way through keeps the cards already added and returns them.
	 */
	public static List parseList(JSONObject response) {
		List result = new ArrayList();
		try {
			JSONArray jsonArray = response.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				CardInfo cardInfo = new CardInfo();
				// optInt and optString fall back to 0 and an empty string when a key is missing,
				// so these fields are never null here.
				cardInfo.cardType = jsonObject.optInt("card_type");

				/**
				 * Lưu tên card
				 */
				cardInfo.cardName = jsonObject.optString("card_name");
				cardInfo.notice = jsonObject.optString("notice");
				// Without an "amounts" array the card keeps amounts null, which writeToParcel
				// records with its 0 byte.
				JSONArray jsonAmountArray = jsonObject.optJSONArray("amounts");
				if (jsonAmountArray != null) {
					List options = new ArrayList();
					for (int j = 0; j < jsonAmountArray.length(); j++) {
						JSONObject jsonAmount = jsonAmountArray.getJSONObject(j);
						AmountOption option = new AmountOption();
						// optDouble returns NaN for a missing or non-numeric value.
						option.amount = jsonAmount.optDouble("amount");
						option.gameCurrency = jsonAmount.optDouble("gameCurrency");

						// promotion is set only when the key is present. A value that is not a
						// number makes getDouble throw, which ends the whole parse and keeps only
						// the cards added before.
						if (jsonAmount.has("promotion")) {
							option.promotion = jsonAmount.getDouble("promotion");
						}

						options.add(option);
					}
					cardInfo.amounts = options;
				}
				result.add(cardInfo);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return result;
	}
}
