/*
 * of wraps a value that is already known in an AsyncResult. Each call with a callback passes
 * Result.success(value) to it at once, on the caller's thread; no error is ever produced.
 */
package com.priberex.videoeditorui.utils;

import com.norvavan.video.util.Result;

import rx.functions.Action1;

public class AsyncResults {
    public static <Value, Error> AsyncResult<Value, Error> of(Value t) {
        return new ValueResult<>(t);
    }

    private static class ValueResult<Value, Error> implements AsyncResult<Value, Error> {
        private final Value value;

        ValueResult(Value value) {
            this.value = value;
        }

        @Override
        public void call(Action1<Result<Value, Error>> resultErrorb) {
            resultErrorb.call(Result.success(value));
        }
    }
}
