/*
 * Holds a login session's tokens and user identity. fromJson builds it from a login reply, and it
 * travels between components as a Parcelable. A parcel carries no field names, so writeToParcel
 * and CREATOR must handle the six fields in exactly the same order, with accountType last as an
 * int.
 */
package com.valraren.gamesdk.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in user's session as the SDK stores it and broadcasts it to the host.
 */
public class ScoinSession implements Parcelable {

    public String accessToken;
    public String refreshToken;
    public String expireDate;
    public String userId;
    public String userName;
    public int accountType;

    public static final Parcelable.Creator<ScoinSession> CREATOR = new Parcelable.Creator<ScoinSession>() {
        @Override
        public ScoinSession createFromParcel(Parcel in) {
            // Reads in the order writeToParcel writes: five strings, then the int. A new field
            // must be added at the same position in both methods, or every later field is read
            // shifted.
            ScoinSession session = new ScoinSession();
            session.accessToken = in.readString();
            session.refreshToken = in.readString();
            session.expireDate = in.readString();
            session.userId = in.readString();
            session.userName = in.readString();
            session.accountType = in.readInt();
            return session;
        }

        @Override
        public ScoinSession[] newArray(int size) {
            return new ScoinSession[size];
        }
    };

    /**
     * The session in the "data" object of a login reply, or null when the reply holds none.
     */
    public static ScoinSession fromJson(JSONObject reply) {
        try {
            JSONObject data = reply.getJSONObject("data");
            ScoinSession session = new ScoinSession();
            // access_token, user_id and user_name are required: getString throws when one is
            // missing, and the catch turns that into a null session instead of a partial one.
            session.accessToken = data.getString("access_token");
            // The optional keys use optString and optInt, which do not throw when a key is absent,
            // so a reply without refresh_token or account_type still yields a session (accountType
            // is then 0).
            session.refreshToken = data.optString("refresh_token");
            session.expireDate = data.optString("expire_date");
            session.userId = data.getString("user_id");
            session.userName = data.getString("user_name");
            session.accountType = data.optInt("account_type");
            return session;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(accessToken);
        dest.writeString(refreshToken);
        dest.writeString(expireDate);
        dest.writeString(userId);
        dest.writeString(userName);
        dest.writeInt(accountType);
    }
}
