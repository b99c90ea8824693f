// Stand-in for the Tasks library's complete listener.
package t2;

public interface d_2<T> {
	void a(h_2<T> task);
}
