// Stand-in for the Tasks library's success listener.
package t2;

public interface f_2<T> {
	void d(T result);
}
