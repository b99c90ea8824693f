// Stand-in for the UMP ConsentRequestParameters and their builder.
package u2;

public final class d_2 {
	d_2() {
	}

	public static final class a_2 {
		/**
		 * The flag is ignored, unlike the real builder.
		 */
		public a_2 b(boolean underAgeOfConsent) {
			return this;
		}

		public d_2 a() {
			return new d_2();
		}
	}
}
