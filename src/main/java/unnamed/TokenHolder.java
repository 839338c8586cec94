package unnamed;

public final class TokenHolder {
	/**
	 * Holds no state: the token passed in is not kept.
	 */
	public TokenHolder(String token) {
	}
}
