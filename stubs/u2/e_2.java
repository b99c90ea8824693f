// Stand-in for the UMP FormError.
package u2;

/**
 * No code or message, unlike the real FormError.
 */
public final class e_2 {
}
