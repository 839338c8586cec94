/*
 * Gives every SDK screen the shared pieces it needs. onAttach fills context, apiClient,
 * sessionHelper and logger from the host activity, so none of them may be used before the fragment
 * is attached. The lifecycle hooks then call two empty template methods, which subclasses
 * override: trackScreen during creation and setupValidation once the view exists. showProgress and
 * hideProgress share one dialog that is made on first use.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Every SDK screen: its activity as context, the API client, the stored session, the reply log
 * and the progress dialog. trackScreen runs once the screen is created, before its view;
 * setupValidation runs once the view is made (the forms build their validators there).
 */
public abstract class BaseFragment extends Fragment {

	/** The request tag of the screen's API calls and the key of its reply log. */
	protected final String tag = getClass().getSimpleName();
	/**
	 * Set by subclasses when they build their view; this class never assigns it.
	 */
	protected View rootView;
	protected Activity context;
	protected ScoinApiClient apiClient;
	protected PrefsManager sessionHelper;
	protected DebugLogger logger;
	protected ProgressDialog progressDialog;
	/** The Google access token of the screen's last Google account pick (AccountAuthCallback). */
	String authToken;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		apiClient = ScoinApiClient.getInstance();
		sessionHelper = PrefsManager.getInstance().init(activity);
		logger = new DebugLogger(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		trackScreen();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setupValidation();
	}

	protected void trackScreen() {
	}

	protected void setupValidation() {
	}

	/**
	 * One dialog is reused across calls, so a repeated call only changes its message and cancel
	 * flag. Showing is skipped while the activity is finishing, so no window opens over a closing
	 * screen.
	 */
	public void showProgress(String message, boolean cancelable) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
		}
		progressDialog.setMessage(message);
		progressDialog.setCancelable(cancelable);
		if (!context.isFinishing()) {
			progressDialog.show();
		}
	}

	public void hideProgress() {
		// With no dialog yet there is nothing to hide, and dismissing is skipped on a finishing
		// activity.
		if (progressDialog != null && !context.isFinishing() && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
