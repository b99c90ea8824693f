/*
 * One static boolean and three static ints, shared process-wide without synchronization.
 */
package assets;

public class SignInStatus {
	public static boolean signedIn;
	public static int connecting;
	public static int signInRequired;
	public static int errorShown;
}
