/*
 * Handles a network failure of the phone-update request from AccountFragment. It hides the
 * progress dialog, logs the failure to analytics and shows a generic error message through the
 * fragment's activity.
 */
package unnamed;

import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class UpdatePhoneErrorListener implements Response.ErrorListener
    {        
        private AccountFragment host;

        UpdatePhoneErrorListener(AccountFragment fragment)
        {
            host = fragment;
        }

        @Override
        public final void onErrorResponse(VolleyError e)
        {
            // The null check comes first, so isShowing is only called on an existing dialog.
            if (host.progressDialog != null && !host.context.isFinishing() && host.progressDialog.isShowing()) {
                host.progressDialog.dismiss();
            }
            
            // A null error or an empty message is still logged, with an empty string as its
            // detail.
            if(e != null && !TextUtils.isEmpty(e.getMessage()))
                AnalyticsLogger.logEvent("UPDATE_PHONE","CONNECTION_ERROR", e.getMessage());
            else
                AnalyticsLogger.logEvent("UPDATE_PHONE","CONNECTION_ERROR", "");
                
            
            // The message is built from getActivity() here rather than from host.context, which
            // the earlier check uses.
            DialogHelper.showMessage(host.getActivity(), host.getActivity().getString(R.string.maintain_error_message));
        }
    }
