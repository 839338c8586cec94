/*
 * A Volley success handler for the invited-friends request. It logs the reply through the SDK's
 * StatsTracker, joins the Data array into a comma-separated id list, and asks the SDK to show the
 * apprequests invite dialog with it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.valraren.gamesdk.core.ScoinGameSDK;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The friends already invited ("Data", ids) lead to the invite dialog, which leaves them out. A
 * reply whose Status is not positive shows the same toast as a failed request.
 */
public final class SuccessListener implements Response.Listener<JSONObject> {

    private final ScoinGameSDK sdk;
    private final Context context;

    public SuccessListener(ScoinGameSDK sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onResponse(JSONObject jsonObject) {
        ScoinGameSDK.getStatsTracker(sdk).log(ScoinGameSDK.getTag(sdk), jsonObject.toString());
        // Status must be above 0 and Data must be an array. A missing Status reads as 0 and a
        // missing or non-array Data as null, so either one takes the error path.
        JSONArray invited = jsonObject.optInt("Status") > 0 ? jsonObject.optJSONArray("Data") : null;
        if (invited == null) {
            AnalyticsLogger.logEvent("GET_INVITED_FB_LIST", "ERROR", "");
            Toast.makeText(context, "Có lỗi xảy ra. Vui lòng thử lại", Toast.LENGTH_SHORT).show();
            return;
        }
        AnalyticsLogger.logEvent("GET_INVITED_FB_LIST", "SUCCESS", "");
        String[] ids = new String[invited.length()];
        for (int i = 0; i < ids.length; i++) {
            // Each element becomes text. For Data of "11" and "42", exclude_ids is "11,42"; an
            // empty Data gives an empty string.
            ids[i] = invited.optString(i);
        }
        Bundle parameters = new Bundle();
        parameters.putString("message", "Cùng chơi game với mình nhé!");
        parameters.putString("exclude_ids", TextUtils.join(",", ids));
        ScoinGameSDK.showInviteDialog(sdk, context, "apprequests", parameters);
    }
}
