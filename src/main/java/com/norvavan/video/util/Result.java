package com.norvavan.video.util;

import rx.functions.Func1;

/**
 * The outcome of an operation: a value, or an error. success and isSuccess are the same flag.
 */
public class Result<V, E> {
    public final boolean success;
    public final boolean isSuccess;
    private final V value;
    private final E error;

    private Result(boolean success, V value, E error) {
        this.success = success;
        this.isSuccess = success;
        this.value = value;
        this.error = error;
    }

    public static <V, E> Result<V, E> success(V value) {
        return new Result<>(true, value, null);
    }

    public static <E> Result<Void, E> successVoid() {
        return new Result<>(true, null, null);
    }

    public static <V, E> Result<V, E> failure(E error) {
        return new Result<>(false, null, error);
    }

    public boolean isSuccess() {
        return success;
    }

    /** The value, or on failure the error (which callers log). */
    public Object getValue() {
        return success ? value : error;
    }

    public V get() {
        return value;
    }

    public E getError() {
        return error;
    }

    /** The value of a success, or empty. */
    public Optional2<V> toSingle() {
        return success ? Optional2.ofNullable(value) : Optional2.<V>empty();
    }

    /** Maps the value of a success; a failure passes through. */
    public static <V, R, E> Func1<Result<V, E>, Result<R, E>> valueMapper(final Func1<? super V, ? extends R> mapper) {
        return new Func1<Result<V, E>, Result<R, E>>() {
            @Override
            public Result<R, E> call(Result<V, E> result) {
                return result.success ? Result.<R, E>success(mapper.call(result.value)) : Result.<R, E>failure(result.error);
            }
        };
    }

    /** The value of a result (null for a failure). */
    public static <V, E> Func1<Result<V, E>, V> valueMapper() {
        return new Func1<Result<V, E>, V>() {
            @Override
            public V call(Result<V, E> result) {
                return result.value;
            }
        };
    }

    /** Whether a result is a success. */
    public static <V, E> Func1<Result<V, E>, Boolean> successMapper() {
        return new Func1<Result<V, E>, Boolean>() {
            @Override
            public Boolean call(Result<V, E> result) {
                return result.success;
            }
        };
    }
}
