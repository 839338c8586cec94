/*
 * Lists the two login providers. Each constant's numeric code is passed to the constructor but not
 * stored.
 */
package unnamed;

public enum LoginProvider {
	FACEBOOK(0), GOOGLE(1);

	private LoginProvider(Integer provider) {

	}
}
