// Stand-in for the Play services ApiException: a failure with a status code.
package i1;

public class b_2 extends Exception {
	public b_2(int statusCode) {
		super(String.valueOf(statusCode));
	}
}
