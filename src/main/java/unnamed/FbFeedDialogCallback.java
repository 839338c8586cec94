/*
 * Turns the result of a native Facebook share dialog into a success or error call on the publish
 * listener.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.widget.FacebookDialog;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;

public final class FbFeedDialogCallback implements FacebookDialog.Callback {

	private final OnPublishFBFeedListener listener;
	
	public FbFeedDialogCallback(OnPublishFBFeedListener listener) {
		this.listener = listener;
	}
	
	@Override
	public final void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
		boolean didComplete = FacebookDialog.getNativeDialogDidComplete(data);
	    String completionGesture = FacebookDialog.getNativeDialogCompletionGesture(data);
	    // Success requires both a completed dialog and the completion gesture "post"; an
	    // incomplete dialog or any other gesture is reported as an error.
	    if (didComplete && TextUtils.equals(completionGesture, "post")) {
	    	listener.onSuccess("Success");
	    } else {
	    	listener.onError("ERROR");
	    }
	}

	@Override
	public final void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
		// The exception is only logged; the listener gets the same fixed error text as above.
		Log.e("Activity", String.format("Error: %s", error.toString()));
		listener.onError("ERROR");
	}

}
