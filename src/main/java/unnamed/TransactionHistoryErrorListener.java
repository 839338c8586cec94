/*
 * Handles a failed transaction-history request by hiding the fragment's progress dialog if it is
 * showing and logging a connection-error analytics event. The list and the empty text are left as
 * they are.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class TransactionHistoryErrorListener implements Response.ErrorListener {

    private TransactionHistoryFragment fragment;

    TransactionHistoryErrorListener(TransactionHistoryFragment f) {
        this.fragment = f;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Skip the dismiss once the activity is finishing.
        if (fragment.progressDialog != null && !fragment.context.isFinishing() && fragment.progressDialog.isShowing())
            fragment.progressDialog.dismiss();
        // Null errors and empty messages are logged with an empty detail.
        if (error != null && !TextUtils.isEmpty(error.getMessage()))
            AnalyticsLogger.logEvent("GET_TRANS_HISTORY", "CONNECTION_ERROR", error.getMessage());
        else
            AnalyticsLogger.logEvent("GET_TRANS_HISTORY", "CONNECTION_ERROR", "");
    }
}
