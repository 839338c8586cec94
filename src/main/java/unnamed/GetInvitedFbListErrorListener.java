/*
 * On a failed request for the invited Facebook list, logs a connection-error event, with the error
 * message when present, and shows a short toast on the stored context. Nothing else is notified,
 * and the sdk argument is not kept.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class GetInvitedFbListErrorListener implements Response.ErrorListener {

	private final Context context;

	public GetInvitedFbListErrorListener(ScoinGameSDK sdk, Context context) {
		this.context = context;
	}

	@Override
	public final void onErrorResponse(VolleyError volleyError) {
		if (volleyError != null && !TextUtils.isEmpty(volleyError.getMessage())) {
			AnalyticsLogger.logEvent("GET_INVITED_FB_LIST", "CONNECTION_ERROR", volleyError.getMessage());
		} else {
			AnalyticsLogger.logEvent("GET_INVITED_FB_LIST", "CONNECTION_ERROR", "");
		}
		Toast.makeText(context, "Có lỗi xảy ra. Vui lòng thử lại", Toast.LENGTH_SHORT).show();
	}

}
