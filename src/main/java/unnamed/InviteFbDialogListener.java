/*
 * Handles the Facebook invite web dialog result. A cancel shows a toast, and any other error
 * closes and clears the active Facebook session. A success with recipients stores the invite on
 * the server and reports the request id and recipient count to the listener. The SDK's web dialog
 * reference is cleared at the end.
 */
package unnamed;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.valraren.gamesdk.callback.OnInviteFBListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class InviteFbDialogListener implements WebDialog.OnCompleteListener {

	private ScoinGameSDK sdk;
	private final OnInviteFBListener listener;
	
	public InviteFbDialogListener(ScoinGameSDK sdk, OnInviteFBListener listener) {
		this.sdk = sdk;
		this.listener = listener;
	}

	@Override
	public final void onComplete(Bundle values, FacebookException error) {
		if (error != null) {
			if (error instanceof FacebookOperationCanceledException) {
				Toast.makeText(ScoinGameSDK.getActivity(sdk), "Bạn đã hủy bỏ", Toast.LENGTH_SHORT).show();
			} else {
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					session.closeAndClearTokenInformation();
				}
				Session.setActiveSession(null);
			}
		} else {
			// Read the request id and recipients from the dialog result
			SmsRequest request = new SmsRequest(values);
			// With no recipients, neither the server nor the listener hears about the invite.
			if (request.recipients.size() > 0) {
				// The recipients' string form has its square brackets turned into spaces and then
				// trimmed; for example, "[11, 22]" becomes "11, 22".
				ScoinGameSDK.getApiClient(sdk).storeFbInvite(
						request.request, 
						request.recipients.toString().replace('[', ' ').replace(']', ' ').trim(), 
						ScoinGameSDK.getPrefs(sdk).getUserId(), 
						AssetReader.getDeviceId(ScoinGameSDK.getActivity(sdk)), 
						ScoinGameSDK.createStoreFbInviteSuccessListener(sdk), 
						ScoinGameSDK.createStoreFbInviteErrorListener(sdk));
				// The listener is told right away, without waiting for the store request to
				// finish.
				listener.onSuccess(request.request, request.recipients.size());
			}
		}
		ScoinGameSDK.clearWebDialog(sdk, null);
	}

}
