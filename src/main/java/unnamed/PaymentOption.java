package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A payment option, in both of its uses: a payment method of the config (code, items, Google Play
 * items, notice) and an SMS option of a telco or a Google Play item (amount, currency, short code,
 * syntax, game currency, transaction id; a Google Play item's product id is its code).
 */
public final class PaymentOption implements Parcelable {
	public String code;
	public ArrayList items = new ArrayList();
	public ArrayList googlePlayItems = new ArrayList();
	public String notice;
	public int amount;
	public String currency;
	public String shortCode;
	public String syntax;
	public int gameCurrency;
	public long transactionId;

	public static final Parcelable.Creator CREATOR = new PaymentOptionCreator();

	public PaymentOption() {
	}

	protected PaymentOption(Parcel in) {
		code = in.readString();
		in.readList(items, PaymentOption.class.getClassLoader());
		in.readList(googlePlayItems, PaymentOption.class.getClassLoader());
		notice = in.readString();
		amount = in.readInt();
		currency = in.readString();
		shortCode = in.readString();
		syntax = in.readString();
		gameCurrency = in.readInt();
		transactionId = in.readLong();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(code);
		dest.writeList(items);
		dest.writeList(googlePlayItems);
		dest.writeString(notice);
		dest.writeInt(amount);
		dest.writeString(currency);
		dest.writeString(shortCode);
		dest.writeString(syntax);
		dest.writeInt(gameCurrency);
		dest.writeLong(transactionId);
	}

	/**
	 * Reads a config payment method or a Google Play item. The method's "data" holds its items:
	 * CardInfo for PAYMENT_CARD, AmountOption for the others; "google_play_items" its products.
	 */
	static PaymentOption fromJson(JSONObject json) {
		PaymentOption option = new PaymentOption();
		option.code = json.optString("code");
		option.notice = json.optString("notice");
		option.amount = json.optInt("amount");
		option.currency = json.optString("currency");
		option.gameCurrency = json.optInt("game_currency");
		JSONArray data = json.optJSONArray("data");
		if ("PAYMENT_CARD".equals(option.code)) {
			option.items.addAll(CardInfo.parseList(json));
		} else if (data != null) {
			for (int i = 0; i < data.length(); i++) {
				option.items.add(AmountOption.fromJson(data.optJSONObject(i)));
			}
		}
		JSONArray products = json.optJSONArray("google_play_items");
		for (int i = 0; products != null && i < products.length(); i++) {
			option.googlePlayItems.add(fromJson(products.optJSONObject(i)));
		}
		return option;
	}
}
