/*
 * A bare View subclass that adds nothing to its context constructor and draws nothing itself.
 */
package alterio.phone.message;

import android.content.Context;
import android.view.View;

/** The surface placed on the loading screen until the Unity player takes the window over. */
public class PhoneGLSurfaceView extends View {

	public PhoneGLSurfaceView(Context context) {
		super(context);
	}
}
