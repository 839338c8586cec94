/*
 * Handles the issue-submission response from SubmitIssueDialog after closing its progress dialog.
 * A Status above zero logs success, shows a success toast, posts HotLineLoadEvent and finishes the
 * activity. Any other Status logs an error and shows a retry toast, so the user stays on the
 * screen to send again.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response.Listener;

import de.greenrobot.event.EventBus;

import org.json.JSONObject;

final class SubmitIssueSuccessListener implements Listener
{
    private SubmitIssueDialog owner;

    SubmitIssueSuccessListener(SubmitIssueDialog owner)
    {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Object obj)
    {
        JSONObject response = (JSONObject) obj;
        owner.logger.log(owner.tag, response.toString());
        if (owner.progressDialog != null && !owner.context.isFinishing())
            if (owner.progressDialog.isShowing())
                owner.progressDialog.dismiss();
        // Any exception, including a missing Status, is swallowed with no toast shown.
        try
        {
            if (response.getInt("Status") > 0)
            {
                AnalyticsLogger.logEvent("SUBMIT_ISSUE", "SUCCESS", "");
                Toast.makeText(owner.context, "Gửi yêu cầu thành công !", Toast.LENGTH_LONG).show();
                EventBus.getDefault().post(new HotLineLoadEvent(""));
                owner.context.finish();
            }
            else
            {
                AnalyticsLogger.logEvent("SUBMIT_ISSUE", "ERROR", "");
                Toast.makeText(owner.context, "Có lỗi xảy ra. Vui lòng thử lại !", Toast.LENGTH_LONG).show();
            }
        }
        catch (Exception ignored){}
    }
}
