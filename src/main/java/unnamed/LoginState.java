package unnamed;

import com.valraren.gamesdk.models.ScoinSession;

/**
 * The session of the login in progress on the SDK's screens; null while no login is held.
 */
public final class LoginState {

	public static ScoinSession LOGIN;

	private LoginState() {
	}
}
