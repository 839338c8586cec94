/*
 * Holds one notification record, built either from a server JSON response by getList or from a
 * Parcel when the object moves between Android components. The Parcel constructor and
 * writeToParcel must read and write the same fields, in the same order and with the same types,
 * for a round trip to restore every value.
 */
package com.valraren.gamesdk.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.NotificationModelCreator;

public class NotificationModel implements Parcelable {

    public String id;
    public String serviceName;
    private String thumb;
    public String title;
    private String summary;
    private String contents;
    public String iconService;
    public long timeControl;
    public boolean isRead;
    public String type;
    public int amount;
    public String currency;
    /**
     * Android's Parcelable contract finds this static field by name and uses it to recreate
     * instances from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new NotificationModelCreator();

    public NotificationModel() {
    }

    /**
     * Fields are read in the exact order writeToParcel writes them, with thumb second and
     * serviceName sixth. That order differs from the declaration order, so changing only one side
     * would put values into the wrong fields.
     */
    public NotificationModel(Parcel in) {
        this.id = in.readString();
        this.thumb = in.readString();
        this.title = in.readString();
        this.summary = in.readString();
        this.contents = in.readString();
        this.serviceName = in.readString();
        this.iconService = in.readString();
        this.timeControl = in.readLong();
        // The boolean travels as a byte, and any nonzero byte reads back as true.
        this.isRead = in.readByte() != 0;
        this.type = in.readString();
        this.amount = in.readInt();
        this.currency = in.readString();
    }

    /**
     * Converts every element of the "Data" array into a NotificationModel. An empty array gives an
     * empty list. A missing key or wrong type in any element throws, so the caller gets no partial
     * list.
     */
    public static List getList(JSONObject result) {
        List rs = new ArrayList();

        try {
            JSONArray jsonArray = result.getJSONArray("Data");
            int i = 0;
            while (i < jsonArray.length()) {
                JSONObject item = jsonArray.getJSONObject(i);
                NotificationModel notification = new NotificationModel();
                notification.id = item.getString("Id");
                // The bare image folder URL means no thumbnail was set
                notification.thumb = !TextUtils.equals(item.getString("Thumbnail"), "http://mobile.sdk.example/photo/images/notification/") ? item.getString("Thumbnail") : "";
                notification.title = item.getString("Title");
                notification.summary = item.getString("Summary");
                notification.contents = item.getString("Contents");
                notification.serviceName = item.getString("ServiceName");
                notification.iconService = item.getString("IconService");
                notification.timeControl = item.getLong("TimeControl");
                // IsRead is an integer flag, and only 1 means read, so a value of 2 or -1 becomes
                // false.
                notification.isRead = item.getInt("IsRead") == 1;
                notification.type = item.getString("Type");
                notification.amount = item.getInt("Amount");
                notification.serviceName = item.getString("ServiceName");
                // Currency is the only optional key: an absent key becomes an empty string, while
                // every other key is required.
                notification.currency = item.has("Currency") ? item.getString("Currency") : "";
                rs.add(notification);
                ++i;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // Returning null lets callers tell a malformed response apart from a valid response
            // with no notifications.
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
        dest.writeString(this.id);
        dest.writeString(this.thumb);
        dest.writeString(this.title);
        dest.writeString(this.summary);
        dest.writeString(this.contents);
        dest.writeString(this.serviceName);
        dest.writeString(this.iconService);
        dest.writeLong(this.timeControl);
        dest.writeByte((byte) (this.isRead ? 1 : 0));
        dest.writeString(this.type);
        dest.writeInt(this.amount);
        dest.writeString(this.currency);
    }
}
