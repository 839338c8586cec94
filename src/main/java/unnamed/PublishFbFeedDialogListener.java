/*
 * Maps the Facebook feed web dialog result onto the publish listener. A post id means success. No
 * id, a cancel, or any other error each calls onError with a message that is also shown as a
 * toast.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;
import com.valraren.gamesdk.callback.OnPublishFBFeedListener;
import com.valraren.gamesdk.core.ScoinGameSDK;

public final class PublishFbFeedDialogListener implements WebDialog.OnCompleteListener {
	
	private final OnPublishFBFeedListener listener;
	private final Context context;

	public PublishFbFeedDialogListener(ScoinGameSDK sdk, OnPublishFBFeedListener listener, Context context) {
		this.listener = listener;
		this.context = context;
	}

	@Override
	public final void onComplete(Bundle values, FacebookException error) {
		if (error == null) {
			// When the story is posted, echo the success
			// and the post Id.
			final String postId = values.getString("post_id");
			// A result without "post_id" is treated the same as a cancel.
			if (postId != null) {
				listener.onSuccess(postId);
			} else {
				listener.onError("Bạn đã hủy bỏ");
				// Toasts use the application context rather than the stored context itself.
				Toast.makeText(context.getApplicationContext(), "Bạn đã hủy bỏ", Toast.LENGTH_SHORT).show();
			}
		} else if (error instanceof FacebookOperationCanceledException) {
			// User cancelled
			listener.onError("Bạn đã hủy bỏ");
			Toast.makeText(context.getApplicationContext(), "Bạn đã hủy bỏ", Toast.LENGTH_SHORT).show();
		} else {
			// Generic, ex: network error
			listener.onError("Có lỗi xảy ra. Vui lòng thử lại sau");
			Toast.makeText(context.getApplicationContext(), "Có lỗi xảy ra. Vui lòng thử lại sau", Toast.LENGTH_SHORT).show();
		}
	}
}
