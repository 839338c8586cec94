/*
 * Receives both outcomes of the question-list request that SecretQuestionFragment.setupValidation
 * starts, and writes into that fragment's questions and spinner. Both paths first hide the
 * progress the fragment showed. A refused or unreadable reply and a connection failure both end
 * with a message dialog and no usable list.
 */
package unnamed;

import android.widget.ArrayAdapter;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** Fills the recovery screen's question spinner from the server's list. */
final class SecretQuestionLoadListener implements Response.Listener<JSONObject>, Response.ErrorListener
{
    private final SecretQuestionFragment fragment;

    SecretQuestionLoadListener(SecretQuestionFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onResponse(JSONObject response)
    {
        fragment.logger.log(fragment.tag, response.toString());
        fragment.hideProgress();
        // The list is parsed before the status check, so a reply with an unreadable list also
        // counts as a failure.
        fragment.questions = SecretQuestion.parseList(response);
        // Success here needs status true and error_code 1. Missing keys read as false and 0, so
        // they fail.
        if (!response.optBoolean("status") || response.optInt("error_code") != 1 || fragment.questions == null)
        {
            // Cleared so that a list parsed from a refused reply can never be submitted from
            // onClick.
            fragment.questions = null;
            AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "ERROR", response.optString("message"));
            DialogHelper.showMessage(fragment.context, response.optString("message"));
            return;
        }
        AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "SUCCESS", "");
        List<String> texts = new ArrayList<String>();
        for (SecretQuestion question : fragment.questions)
            texts.add(question.question);
        // The items are the texts in list order, which keeps spinner positions aligned with
        // questions.
        fragment.questionSpinner.setAdapter(new ArrayAdapter<String>(fragment.context, android.R.layout.simple_spinner_dropdown_item, texts));
    }

    @Override
    public final void onErrorResponse(VolleyError error)
    {
        fragment.hideProgress();
        AnalyticsLogger.logEvent("GET_SECRET_QUESTION_LIST", "CONNECTION_ERROR", error != null && error.getMessage() != null ? error.getMessage() : "");
        DialogHelper.showMessage(fragment.context, fragment.context.getString(R.string.maintain_error_message));
    }
}
