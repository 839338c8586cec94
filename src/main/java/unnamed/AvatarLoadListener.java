/*
 * Volley success callback for the avatar ImageRequest; it shows the downloaded bitmap in the
 * fragment's avatar view.
 */
package unnamed;

import android.graphics.Bitmap;

import com.android.volley.Response;

final class AvatarLoadListener implements Response.Listener {

	private UserInfoFragment userFragment;
	
	AvatarLoadListener (UserInfoFragment fragment) {
		userFragment = fragment;
	}

	@Override
	public final void onResponse(Object response) {
		// The raw Listener type delivers Object, so the bitmap needs this cast.
		Bitmap bm = (Bitmap)response;
		if (bm != null && userFragment.avatarView != null) {
			userFragment.avatarView.setImageBitmap(bm);
		}
	}

}
