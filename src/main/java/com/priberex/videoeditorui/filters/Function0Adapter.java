/*
 * Adapts a Kotlin Function0 to an RxJava Func0, so call() returns whatever the wrapped function's
 * invoke() produces.
 */
package com.priberex.videoeditorui.filters;

import kotlin.jvm.functions.Function0;

import rx.functions.Func0;

@kotlin.Metadata
final class Function0Adapter implements Func0 {
	private final Function0 function;

	Function0Adapter(Function0 function) {
		this.function = function;
	}

	@Override
	public final Object call() {
		return function.invoke();
	}
}
