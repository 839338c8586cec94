/*
 * Volley error callback for the avatar image request; it falls back to the bundled default avatar
 * drawable.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valraren.gamesdk.R;

final class AvatarErrorListener implements Response.ErrorListener {

	private UserInfoFragment fragment;
	
	AvatarErrorListener(UserInfoFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public final void onErrorResponse(VolleyError error) {
		// avatarView is only assigned in onCreateView, so it can still be null here.
		if (fragment.avatarView != null) {
			fragment.avatarView.setImageResource(R.drawable.default_ava);
		}
		
	}

}
