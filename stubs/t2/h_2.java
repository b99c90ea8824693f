// Stand-in for the Tasks library's Task: a task that is already complete when it is handed out.
package t2;

import android.app.Activity;

public class h_2<T> {
	private final T result;
	private final Exception exception;

	public h_2(T result, Exception exception) {
		this.result = result;
		this.exception = exception;
	}

	public h_2<T> h(f_2<? super T> listener) {
		if (exception == null) {
			listener.d(result);
		}
		return this;
	}

	public h_2<T> f(e_2 listener) {
		if (exception != null) {
			listener.e(exception);
		}
		return this;
	}

	public h_2<T> b(Activity activity, d_2<T> listener) {
		listener.a(this);
		return this;
	}

	public boolean q() {
		return exception == null;
	}

	/**
	 * Returns the stored result even when the task failed, whereas the Tasks library's getResult
	 * throws.
	 */
	public T m() {
		return result;
	}

	public Exception l() {
		return exception;
	}

	public <X extends Throwable> T n(Class<X> type) throws X {
		if (exception != null) {
			if (type.isInstance(exception)) {
				throw type.cast(exception);
			}
			throw new RuntimeException(exception);
		}
		return result;
	}
}
