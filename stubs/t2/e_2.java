// Stand-in for the Tasks library's failure listener.
package t2;

public interface e_2 {
	void e(Exception exception);
}
