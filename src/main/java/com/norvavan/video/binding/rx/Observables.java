package com.norvavan.video.binding.rx;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.Functions2;
import com.norvavan.video.func.Tuples;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Result;

import java.util.List;

import rx.d_2;
import rx.e_2;
import rx.internal.util.InternalObservableUtils;

public class Observables {

    /**
     * Logs every event at error level, whatever its content.
     */
    public static <T> rx.a.b<T> logTo(final String tag) {
        return new rx.a.b<T>() {

            @Override
            public void call(T event) {
                // Concatenating with "" turns a null event into the text "null" instead of
                // throwing.
                Logger.logError(tag, "" + event);
            }

        };
    }

    public static <T> FluentObservable<T> create(rx.a.h<d_2<T>> func) {
        return new FluentObservable<>(func);
    }

    /**
     * Only values are forwarded; completion and errors never reach tObserver through this action.
     */
    public static <Value> rx.a.b<Value> toObserver(final e_2<? super Value> tObserver) {
        return new rx.a.b<Value>() {

            @Override
            public void call(Value value) {
                tObserver.onNext(value);
            }

        };
    }

    public static <A, B> rx.a.i<A, B> castTo(final Class<B> tTo) {
        return new rx.a.i<A, B>() {

            @SuppressWarnings("unchecked")
            @Override
            public B call(A SourceObject) {
                return CoreUtils.cast(tTo, SourceObject);
            }

        };
    }

    /**
     * Each incoming value gets its own stream, built from bindable with that value bound as its
     * first argument.
     */
    public static <A, B> rx.a.i<A, d_2<B>> flatMapCall(final rx.a.c<A, rx.a.b<B>> bindable) {
        return new rx.a.i<A, d_2<B>>() {

            @Override
            public d_2<B> call(A value) {
                return fromEmitter(Functions2.bindFunction1(bindable, value));
            }

        };
    }

    /**
     * One raw-typed shared instance serves every element type; the cast holds because FlattenList
     * never looks at element types.
     */
    @SuppressWarnings("unchecked")
    public static <T> d_2.c<? super List<T>, T> flattenList() {
        return (d_2.c<? super List<T>, T>) (d_2.c) FlattenList.Instance;
    }

    /**
     * The Boolean stream is paired with each value, and Tuples.second() lets the Boolean alone
     * decide whether the value passes.
     */
    public static <Value> d_2.c<Value, Value> convergeWhen(final ConvergeType convergeType, d_2<Boolean> predicate) {
        return convergeFiltered(convergeType, predicate, Tuples.second());
    }

    public static <Value, Other> d_2.c<Value, Value> convergeFiltered(
            final ConvergeType convergeType,
            final d_2<Other> other,
            final rx.a.j<? super Value, ? super Other, Boolean> predicate) {

        return new ConvergeFilter<>(convergeType, other, predicate);
    }

    public static <Value> d_2.c<Value, Value> startWith(final Value value) {
        return new d_2.c<Value, Value>() {

            @Override
            public d_2<Value> call(d_2<Value> valueObservable) {
                return valueObservable.a(fromEmitter(Functions.toEmitter(Functions.constant(value)))).o();
            }

        };
    }

    /**
     * Each emitted list is replaced by the result of CoreUtils.filter; the list still travels as a
     * single item.
     */
    public static <T> d_2.c<List<T>, List<T>> filterList(final rx.a.i<T, Boolean> filter) {
        return new d_2.c<List<T>, List<T>>() {

            @Override
            public d_2<List<T>> call(d_2<List<T>> listObservable) {
                return listObservable.d(new rx.a.i<List<T>, List<T>>() {

                    @Override
                    public List<T> call(List<T> list) {
                        return CoreUtils.filter(list, filter);
                    }

                });
            }

        };
    }

    /**
     * For every observer that observers emits, source is subscribed into that observer, so source
     * gets one subscription per observer.
     */
    public static <Value> d_2.c<Value, Void> flattenSubject(d_2<e_2<Value>> observers) {
        return new d_2.c<Value, Void>() {
            @Override
            public d_2<Void> call(final d_2<Value> source) {

                return d_2.a(new d_2.a_2<Void>() {

                    @Override
                    public void call(rx.j<? super Void> subscriber) {
                        // The whole chain is registered on the outer subscriber, so unsubscribing
                        // it also ends each per-observer subscription.
                        subscriber.a(
                                observers.h(new rx.a.i<e_2<Value>, d_2<Void>>() {

                                    @Override
                                    public d_2<Void> call(final e_2<Value> observer) {
                                        return d_2.a(new d_2.a_2<Void>() {

                                            @Override
                                            public void call(rx.j<? super Void> subscriber) {
                                                // Each inner subscription is owned by its own
                                                // subscriber and is released along with it.
                                                subscriber.a(source.a(observer));
                                            }

                                        });
                                    }

                                })
                                        .r()
                        );
                    }

                });
            }
        };
    }

    /**
     * Errors go to ERROR_NOT_IMPLEMENTED rather than to a handler here, so only use this where the
     * stream cannot fail.
     */
    public static <Value> rx.j<Value> toSubscriber(final rx.a.b<? super Value> onNext) {
        return new rx.internal.util.b<>(onNext, InternalObservableUtils.ERROR_NOT_IMPLEMENTED, rx.a.f.a());
    }

    /**
     * Logs only the message; the stack trace and cause are not written.
     */
    public static rx.a.b<Throwable> logErrorTo(final String tag) {
        return new ErrorLogger(tag);
    }

    /**
     * Shared instance cast to the requested type; it never inspects the values.
     */
    @SuppressWarnings("unchecked")
    public static <Value> d_2.c<Value, Value> publishConnected() {
        return (d_2.c<Value, Value>) PublishConnectedTransformer.Instance;
    }

    /**
     * The emitter runs again on every subscription, not once.
     */
    public static <Value> d_2<Value> fromEmitter(rx.a.b<rx.a.b<Value>> emitter) {
        return d_2.a(new ActionOnSubscribe<Value>(emitter));
    }

    /**
     * A null emitter never reaches fromEmitter; it takes a separate path built from a null value.
     */
    public static <Value> rx.a.i<rx.a.b<rx.a.b<Value>>, d_2<Value>> emitterToObservable() {
        return new rx.a.i<rx.a.b<rx.a.b<Value>>, d_2<Value>>() {

            @Override
            public d_2<Value> call(rx.a.b<rx.a.b<Value>> emitter) {
                return (emitter == null ? d_2.<Value>a((Value) null) : fromEmitter(emitter));
            }

        };
    }

    @SuppressWarnings("unchecked")
    public static <Value, Error> d_2.c<Result<Value, Error>, Value> flattenResults() {
        return (d_2.c<Result<Value, Error>, Value>) (d_2.c) FlattenResultTransformer.Instance;
    }

    @SuppressWarnings("unchecked")
    public static <Value> d_2.b<Value, List<Value>> firstOfList() {
        return (d_2.b<Value, List<Value>>) (d_2.b) NonNullListFirstOperator.Instance;
    }

    private static <T, U> rx.a.i<d_2<T>, d_2<U>> mapTransform(final rx.a.i<? super T, U> mapper) {
        return new rx.a.i<d_2<T>, d_2<U>>() {

            @Override
            public d_2<U> call(d_2<T> source) {
                return source.d(mapper);
            }

        };
    }

    /**
     * Each step returns a new FluentObservable composed over this one; this instance is not
     * changed.
     */
    public static class FluentObservable<T> extends Functions.FunctionWrapper<d_2<T>> {

        FluentObservable(rx.a.h<d_2<T>> func) {
            super(func);
        }


        private <U> FluentObservable<U> chain(rx.a.i<d_2<T>, d_2<U>> transform) {
            return create(Functions.compose(this, transform));
        }

        public FluentObservable<T> take(int count) {
            return chain(Observables.takeTransform(count));
        }

        public <U> FluentObservable<U> map(rx.a.i<? super T, U> mapper) {
            return chain(Observables.mapTransform(mapper));
        }

    }

    /**
     * Only the first unsubscribe runs onUnsubscribe. The flag is set before the callback runs, so
     * a call back into unsubscribe from it does nothing.
     */
    public static abstract class ActionSubscription implements rx.k {

        private boolean cancelled = false;

        public abstract void onUnsubscribe();

        @Override
        public boolean isUnsubscribed() {
            return cancelled;
        }

        @Override
        public void unsubscribe() {
            if (!cancelled) {
                cancelled = true;
                onUnsubscribe();
            }
        }

    }

    /**
     * Chooses which of two pairings of a and b is used; every constant other than With falls
     * through to the Combine form.
     */
    public enum ConvergeType {

        With,
        Combine;

        <A, B, C> d_2<C> converge(d_2<A> a, d_2<B> b, rx.a.j<A, B, C> func) {
            switch (this) {

                case With:
                    return a.a(b, func);

                case Combine:
                default:
                    return d_2.a(a, b, func);

            }
        }

    }

    /**
     * Wraps any Throwable, checked ones included, so it can be thrown from a function that
     * declares no exceptions.
     */
    private static class ResultException extends RuntimeException {

        ResultException(Throwable cause) {
            super(cause);
        }

    }

    private static class ConvergeFilter<Value, Other> implements d_2.c<Value, Value> {

        final ConvergeType convergeType;
        final d_2<Other> other;
        final rx.a.j<? super Value, ? super Other, Boolean> predicate;

        private ConvergeFilter(
                ConvergeType convergeType,
                final d_2<Other> other,
                final rx.a.j<? super Value, ? super Other, Boolean> predicate) {

            this.convergeType = convergeType;
            this.other = other;
            this.predicate = predicate;
        }

        @Override
        public d_2<Value> call(final d_2<Value> source) {

            return d_2.a(new d_2.a_2<Value>() {

                @Override
                public void call(final rx.j<? super Value> subscriber) {

                    // values are emitted from the combiner; the combined stream only carries completion and errors
                    subscriber.a(
                            convergeType.converge(source, other, new rx.a.j<Value, Other, Void>() {
                                // Returns null because only the side effect of pushing to
                                // subscriber matters.
                                @Override
                                public Void call(Value value, Other other) {
                                    if (predicate.call(value, other)) {
                                        subscriber.onNext(value);
                                    }
                                    return null;
                                }
                            })
                                    .b(new ConvertingSubscriber<Value, Void>(subscriber) {

                                        @Override
                                        void onValue(Void value, rx.j<? super Value> downstream) {
                                        }

                                    })
                    );
                }

            });
        }

    }

    /**
     * Tolerates a null throwable instead of failing inside the error path.
     */
    private static class ErrorLogger implements rx.a.b<Throwable> {

        private final String tag;

        ErrorLogger(String tag) {
            this.tag = tag;
        }

        @Override
        public void call(Throwable throwable) {
            if (throwable == null) {
                Logger.logError(tag, "null throwable");
            } else {
                Logger.logError(tag, "message: " + throwable.getMessage());
            }
        }

    }

    /**
     * Completion and errors pass straight through; the subclass decides, per value, what to emit
     * downstream, if anything.
     */
    private abstract static class ConvertingSubscriber<From, To> extends rx.j<To> {

        private final rx.j<? super From> downstream;

        private ConvertingSubscriber(rx.j<? super From> downstream) {
            this.downstream = downstream;
        }

        abstract void onValue(To value, rx.j<? super From> downstream);

        @Override
        public void onCompleted() {
            downstream.onCompleted();
        }

        @Override
        public void onError(Throwable e) {
            downstream.onError(e);
        }

        @Override
        public void onNext(To v) {
            onValue(v, downstream);
        }

    }

    /**
     * A null result maps to null, a success to its value; a Throwable error ends up as the cause
     * of a ResultException, and any other error becomes an IllegalArgumentException.
     */
    private enum FlattenResultTransformer implements d_2.c<Result<Object, Object>, Object> {

        Instance;

        @Override
        public d_2<Object> call(d_2<Result<Object, Object>> resultObservable) {

            return resultObservable.d(
                    new rx.a.i<Result<Object, Object>, Object>() {

                        @SuppressWarnings("ThrowCaughtLocally")
                        @Override
                        public Object call(Result<Object, Object> result) {
                            if (result == null) {
                                return null;
                            } else if (result.isSuccess) {
                                return result.getValue();
                            }

                            if (result.getError() instanceof Throwable) {
                                // The error is thrown and caught at once, so the only effect is
                                // that it becomes the cause of ResultException.
                                try {
                                    throw (Throwable) result.getError();
                                } catch (Throwable t) {
                                    throw new ResultException(t);
                                }
                            }

                            // A failed result with a null error throws NullPointerException here,
                            // from toString().
                            throw new IllegalArgumentException(result.getError().toString());
                        }

                    }
            );
        }

    }

    private static <T> rx.a.i<d_2<T>, d_2<T>> takeTransform(final int count) {
        return new rx.a.i<d_2<T>, d_2<T>>() {

            @Override
            public d_2<T> call(d_2<T> source) {
                return source.c(count);
            }

        };
    }

    /**
     * Downstream sees the mapped value followed by the same error, so the stream still ends in
     * failure. If errorMapper throws, onError is never called.
     */
    public static <Value> d_2.b<Value, Value> onErrorReturn(final rx.a.i<? super Throwable, ? extends Value> errorMapper) {
        return new OnErrorReturn<>(errorMapper);
    }

    private static class OnErrorReturn<Value> implements d_2.b<Value, Value> {

        private final rx.a.i<? super Throwable, ? extends Value> errorMapper;

        private OnErrorReturn(rx.a.i<? super Throwable, ? extends Value> errorMapper) {
            this.errorMapper = errorMapper;
        }

        @Override
        public rx.j<? super Value> call(final rx.j<? super Value> subscriber) {
            return new rx.j<Value>() {

                @Override
                public void onCompleted() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(Throwable e) {

                    // emit the mapped value, then still forward the error
                    subscriber.onNext(errorMapper.call(e));
                    subscriber.onError(e);

                }

                @Override
                public void onNext(Value value) {
                    subscriber.onNext(value);
                }

            };
        }

    }

    /**
     * Raw List types let one shared instance serve every element type.
     */
    private enum FlattenList implements d_2.c<List, Object> {

        Instance;

        @SuppressWarnings("unchecked")
        @Override
        public d_2<Object> call(d_2<List> listObservable) {
            return (d_2<Object>) (d_2) listObservable.c(new rx.a.i<List, d_2<?>>() {

                @Override
                public d_2<?> call(List list) {
                    return d_2.a(list);
                }

            });
        }

    }

    private enum PublishConnectedTransformer implements d_2.c<Object, Object> {

        Instance;

        @Override
        public d_2<Object> call(final d_2<Object> source) {

            // m() is called once per use of the transformer, so every subscriber to the result
            // shares this one connectable.
            final rx.b.a_2<Object> connectable = source.m();

            return d_2.a(new ConnectedSubscribe(connectable));
        }


        private static class ConnectedSubscribe implements d_2.a_2<Object> {

            private final rx.b.a_2 connectable;

            private ConnectedSubscribe(final rx.b.a_2 connectable) {
                this.connectable = connectable;
            }

            @Override
            public void call(final rx.j<? super Object> subscriber) {
                // s() runs on every subscription, not just the first, and always before the
                // subscriber is attached with b().
                connectable.s();
                connectable.b(subscriber);
            }

        }
    }

    /**
     * Null and empty lists emit nothing; otherwise only element 0 is forwarded.
     */
    private enum NonNullListFirstOperator implements d_2.b<Object, List> {

        Instance;

        @SuppressWarnings("unchecked")
        @Override
        public rx.j<? super List> call(rx.j<? super Object> subscriber) {
            return new ConvertingSubscriber<Object, List>(subscriber) {

                @Override
                void onValue(List list, rx.j<? super Object> downstream) {
                    if (list != null && !list.isEmpty()) {
                        downstream.onNext(list.get(0));
                    }
                }

            };
        }

    }

}
