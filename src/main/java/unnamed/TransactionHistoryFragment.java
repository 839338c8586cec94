/*
 * Shows the user's transaction history. When the base class calls setupValidation, it shows a
 * progress dialog and fetches the history with the session's access token.
 * TransactionHistoryResponseListener then fills items, adapter and the list view, while
 * TransactionHistoryErrorListener only hides the progress. The back button pops this fragment off
 * the back stack.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.valraren.gamesdk.R;
import com.valraren.gamesdk.widgets.ScoinTextView;

import java.util.List;

public final class TransactionHistoryFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These four fields are package-private so the response listener can store the parsed list and
     * adapter and toggle these views.
     */
    List items;
    ListView listView;
    TransactionAdapter adapter;
    ScoinTextView emptyText;

    private ImageButton backButton;
    private ImageButton closeButton;
    private ScoinTextView headerText;

    @Override
    protected final void trackScreen() {
        AnalyticsLogger.logEvent("TRANS_HISTORY");
    }

    @Override
    protected final void setupValidation() {
        showProgress("", true);
        apiClient.getTransactionHistory(tag, sessionHelper.getAccessToken(),
                new TransactionHistoryResponseListener(this), new TransactionHistoryErrorListener(this));
    }

    @Override
    public final void onClick(final View v) {
        final int id = v.getId();
        if (id == R.id.btn_close) {
            getActivity().finish();
        } else if (id == R.id.btn_back)
            getFragmentManager().popBackStack();
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_transaction_history, container, false);

        listView = (ListView) rootView.findViewById(R.id.lv_transaction);
        // Reattaches an adapter that an earlier response already built, so a recreated view shows
        // rows that were already loaded.
        if (adapter != null)
            listView.setAdapter(adapter);

        backButton = (ImageButton) rootView.findViewById(R.id.btn_back);
        closeButton = (ImageButton) rootView.findViewById(R.id.btn_close);
        emptyText = (ScoinTextView) rootView.findViewById(R.id.txt_empty);
        emptyText.setText(context.getString(R.string.empty_transaction));
        headerText = (ScoinTextView) rootView.findViewById(R.id.tv_header);
        headerText.setText(context.getString(R.string.hint_trans));

        // The close button is hidden but still wired; clicking it would finish the whole activity
        // rather than popping back.
        closeButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        return rootView;
    }

}
