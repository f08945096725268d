/*
 * Turns a completion-only source into a single-value result. Each subscription wraps the
 * downstream observer and subscribes it to the source, passing the disposable and any error
 * straight through. On completion it emits the callable's result or, when no callable was given,
 * the fixed default. A null from either path becomes a NullPointerException error instead of a
 * success.
 */
package wv;

import java.util.concurrent.Callable;

import lv.CompletableObserver;
import lv.CompletableSource;
import lv.Single;
import lv.SingleObserver;
import ov.Disposable;
import pv.Exceptions;

public final class o_2<T> extends Single<T> {

	final CompletableSource b;

	final T d;

	/**
	 * Takes priority: d is used only when c is null, and c is called once per completed
	 * subscription.
	 */
	final Callable<? extends T> c;

	public o_2(CompletableSource source, Callable<? extends T> callable, T defaultValue) {
		this.b = source;
		this.d = defaultValue;
		this.c = callable;
	}

	@Override
	protected void subscribeActual(SingleObserver<? super T> observer) {
		// A fresh inner observer per subscription keeps each downstream observer separate.
		b.subscribe(new a_2(observer));
	}

	final class a_2 implements CompletableObserver {

		private final SingleObserver<? super T> b;

		a_2(SingleObserver<? super T> downstream) {
			this.b = downstream;
		}

		@Override
		public void onSubscribe(Disposable disposable) {
			b.onSubscribe(disposable);
		}

		// Once the source completes, emit the supplied value or else the fixed one.
		@Override
		public void onComplete() {
			T value;
			if (c != null) {
				try {
					value = c.call();
				} catch (Throwable t) {
					Exceptions.throwIfFatal(t);
					b.onError(t);
					return;
				}
			} else {
				value = d;
			}

			if (value == null) {
				b.onError(new NullPointerException("The value supplied is null"));
			} else {
				b.onSuccess(value);
			}
		}

		@Override
		public void onError(Throwable e) {
			b.onError(e);
		}
	}
}
