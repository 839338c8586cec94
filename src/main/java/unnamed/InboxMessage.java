/*
 * Holds one inbox message, filled either from a JSON response by parseList or from a Parcel
 * written by writeToParcel. Both Parcel methods handle seven fields in the same order: id,
 * pathFile, title, subtitle, message, dateTime, status. The image bitmap is not parcelled, so it
 * is null in a copy read back from a Parcel. parseList does not set subtitle.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class InboxMessage implements Parcelable {
    /**
     * Cac truong can thiet
     */
    private String id;
    /**
     * Noi luu anh dai dien
     */
    public String pathFile;
    /**
     * Tieu de cua tin nhan
     */
    public String title;
    /**
     * Noi dung tin nhan
     */
    public String message;
    /**
     * Thoi gian gui tin nhan
     */
    public String dateTime;
    /**
     * Trang thai tin nhan
     */
    public int status;
    /**
     * Bitmap anh dai dien
     */
    public Bitmap image;

    private String subtitle;

	/**
	 * Reads in exactly the order writeToParcel writes, so a change to one must be matched in the
	 * other.
	 */
	protected InboxMessage(Parcel in) {
		id = in.readString();
		pathFile = in.readString();
		title = in.readString();
		subtitle = in.readString();
		message = in.readString();
		dateTime = in.readString();
		status = in.readInt();
	}

    public InboxMessage() {}

    public static final Parcelable.Creator CREATOR = new InboxMessageCreator();

    /**
     * Phan tich du lieu json -> danh sach doi tuong Inbox message
     *
     * @param response
     * 		du lieu json
     * @return danh sach cac thong diep
     */
    public static List<InboxMessage> parseList(JSONObject response) {
        List<InboxMessage> result = new ArrayList<InboxMessage>();
        try {
            // Every field below uses getString, so a missing key or a missing "Data" array throws
            // and discards the whole list.
            JSONArray jsonArray = response.getJSONArray("Data");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                InboxMessage inboxMessage = new InboxMessage();
                inboxMessage.id = jsonObject.getString("Id");
                inboxMessage.pathFile = jsonObject.getString("PathFile");
                inboxMessage.title = jsonObject.getString("Title");
                inboxMessage.message = jsonObject.getString("Message");
                // The raw "DateTimeFormat" text goes through AssetReader.formatDate before it is
                // stored.
                inboxMessage.dateTime = AssetReader.formatDate(jsonObject.getString("DateTimeFormat"));
                // status is 1 only when "UserActive" is exactly the text "Unknow", and any other
                // value gives 0.
                if(TextUtils.equals(jsonObject.getString("UserActive"), "Unknow")) {
	                inboxMessage.status = 1;
                } else {
	                inboxMessage.status = 0;
                }
                
                result.add(inboxMessage);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // After any JSON error, callers get null rather than a partial list.
            result = null;
        }
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	dest.writeString(id);
    	dest.writeString(pathFile);
    	dest.writeString(title);
    	dest.writeString(subtitle);
    	dest.writeString(message);
    	dest.writeString(dateTime);
    	dest.writeInt(status);
    }
}
