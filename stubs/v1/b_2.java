// Stand-in for the Play Games AnnotatedData: a loaded value.
package v1;

/**
 * No stale flag, unlike the real AnnotatedData.
 */
public final class b_2<T> {
	private final T value;

	b_2(T value) {
		this.value = value;
	}

	public T a() {
		return value;
	}
}
