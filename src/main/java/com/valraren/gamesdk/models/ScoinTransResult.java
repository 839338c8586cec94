/*
 * Holds the outcome of a payment. deserialize builds it from a server JSON response, and
 * Parcelable support lets it travel as an intent extra, in the form that ScoinReceiver unpacks for
 * its payment-success callback. The Parcel constructor and writeToParcel must keep the same field
 * order and types.
 */
package com.valraren.gamesdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ScoinTransResultCreator;

public class ScoinTransResult implements Parcelable {

    public boolean status;
    public int errorCode;
    public String message;
    public int amount;
    public String time;
    public long transId;
    public String currency;
    public String paymentType;
    public int inGameAmount;
    public String partnerInfo;
    public static final Parcelable.Creator CREATOR = new ScoinTransResultCreator();

    public ScoinTransResult() {
    }

    public ScoinTransResult(Parcel in) {
        // The status boolean is stored as one byte, and any nonzero value reads back as true.
        this.status = in.readByte() != 0;
        this.errorCode = in.readInt();
        this.message = in.readString();
        this.amount = in.readInt();
        this.time = in.readString();
        this.transId = in.readLong();
        this.currency = in.readString();
        this.paymentType = in.readString();
        this.inGameAmount = in.readInt();
        this.partnerInfo = in.readString();
    }

    /**
     * The keys status, error_code and message are required, and the "data" block is optional. For
     * example, {"status":false,"error_code":5,"message":"x"} gives status false and errorCode 5,
     * while amount and transId stay 0 and time, currency and paymentType stay null. If "data"
     * exists but lacks any of its five keys, the whole call returns null, even though the
     * top-level fields parsed.
     */
    public static ScoinTransResult deserialize(JSONObject result) {
        ScoinTransResult rs = null;

        try {
            rs = new ScoinTransResult();
            rs.status = result.getBoolean("status");
            rs.errorCode = result.getInt("error_code");
            rs.message = result.getString("message");
            if (result.has("data")) {

                JSONObject data = result.getJSONObject("data");
                rs.amount = data.getInt("amount");
                rs.time = data.getString("time");
                // The JSON key "type" fills paymentType.
                rs.paymentType = data.getString("type");
                // The transaction id is read as a long, so ids too large for an int still fit.
                rs.transId = data.getLong("transaction_id");
                rs.currency = data.getString("currency");
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Null means the JSON could not be parsed. A failed payment that parses cleanly still
            // returns an object, with status false.
            rs = null;
        }
        return rs;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the Parcel layout that the Parcel constructor expects, starting
        // with the status byte.
        dest.writeByte((byte) (this.status ? 1 : 0));
        dest.writeInt(this.errorCode);
        dest.writeString(this.message);
        dest.writeInt(this.amount);
        dest.writeString(this.time);
        dest.writeLong(this.transId);
        dest.writeString(this.currency);
        dest.writeString(this.paymentType);
        dest.writeInt(this.inGameAmount);
        dest.writeString(this.partnerInfo);
    }
}
