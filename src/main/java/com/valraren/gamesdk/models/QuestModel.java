/*
 * Holds one quest record. getItem builds it from a single JSON object under "Data", and getList
 * builds a list from a "Data" array. Instances can also be rebuilt from a Parcel, which lets them
 * travel in intents or bundles. The Parcel constructor and writeToParcel have to stay in step,
 * field for field and type for type. Both factories return null, rather than a partly filled
 * result, when any required key is missing.
 */
package com.valraren.gamesdk.models;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.QuestModelCreator;

public class QuestModel implements Parcelable {

    public String id;
    public String name;
    public String thumb;
    public String type;
    public String description;
    public String urlContent;
    public int accountStatus;
    public String link;
    public int amount;
    public String currency;
    public String gameName;
    public String iconGame;
    public String packageName;
    public static final Parcelable.Creator CREATOR = new QuestModelCreator();

    public QuestModel() {
    }

    /**
     * Reads mirror writeToParcel exactly. The int fields accountStatus and amount sit between
     * strings, so a swapped read would misread the bytes and also shift every later field.
     */
    public QuestModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.thumb = in.readString();
        this.type = in.readString();
        this.description = in.readString();
        this.urlContent = in.readString();
        this.accountStatus = in.readInt();
        this.link = in.readString();
        this.amount = in.readInt();
        this.currency = in.readString();
        this.gameName = in.readString();
        this.iconGame = in.readString();
        this.packageName = in.readString();
    }

    /**
     * Reads the object under "Data", so a response whose "Data" is an array throws here and
     * returns null. Unlike getList, this method stores Thumbnail exactly as received.
     */
    public static QuestModel getItem(JSONObject result, Context context) {
        QuestModel quest = null;
        try {

            JSONObject item = result.getJSONObject("Data");
            quest = new QuestModel();
            quest.id = item.getString("Id");
            quest.name = item.getString("Name");
            quest.thumb = item.getString("Thumbnail");
            quest.type = item.getString("Type");
            quest.description = item.getString("Description");
            quest.urlContent = item.getString("URLContent");
            // AccountStatus is kept as the raw integer from the server, with no mapping applied
            // here.
            quest.accountStatus = item.getInt("AccountStatus");
            quest.link = item.getString("LinkAndroid");
            quest.amount = item.getInt("Amount");
            // The server's ServiceName key fills gameName.
            quest.gameName = item.getString("ServiceName");
            quest.currency = item.has("Currency") ? item.getString("Currency") : "";
            quest.packageName = item.getString("PackageAndroid");

        } catch (JSONException e) {
            e.printStackTrace();
            // Discarding the half-built quest means callers never receive an object with some
            // fields unset because of a parse error.
            quest = null;
        }

        return quest;
    }

    /**
     * Works all or nothing, like the notification parser. For example, a three-element array whose
     * second element lacks "PackageAndroid" returns null, not a list of one or two quests. An
     * empty array returns an empty list.
     */
    public static List getList(JSONObject result, Context context) {
        List rs = new ArrayList();

        try {
            JSONArray jsonArray = result.getJSONArray("Data");
            int i = 0;
            while (i < jsonArray.length()) {
                JSONObject item = jsonArray.getJSONObject(i);
                QuestModel quest = new QuestModel();
                quest.id = item.getString("Id");
                quest.name = item.getString("Name");
                // The bare image folder URL means no thumbnail was set
                quest.thumb = !TextUtils.equals(item.getString("Thumbnail"), "http://mobile.sdk.example/photo/images/notification/") ? item.getString("Thumbnail") : "";
                quest.type = item.getString("Type");
                quest.description = item.getString("Description");
                quest.urlContent = item.getString("URLContent");
                quest.accountStatus = item.getInt("AccountStatus");
                quest.link = item.getString("LinkAndroid");
                quest.amount = item.getInt("Amount");
                quest.gameName = item.getString("ServiceName");
                // Currency is optional and becomes an empty string when absent. Every other key,
                // including IconGame, is required.
                quest.currency = item.has("Currency") ? item.getString("Currency") : "";
                quest.iconGame = item.getString("IconGame");
                quest.packageName = item.getString("PackageAndroid");

                rs.add(quest);
                ++i;
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // A null result marks a malformed response, which is distinct from an empty list.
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
        // The write order defines the Parcel layout that the Parcel constructor reads back.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.thumb);
        dest.writeString(this.type);
        dest.writeString(this.description);
        dest.writeString(this.urlContent);
        dest.writeInt(this.accountStatus);
        dest.writeString(this.link);
        dest.writeInt(this.amount);
        dest.writeString(this.currency);
        dest.writeString(this.gameName);
        dest.writeString(this.iconGame);
        dest.writeString(this.packageName);
    }
}
