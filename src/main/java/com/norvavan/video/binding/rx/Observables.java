/*
 * Collects RxJava helpers for the bindings: Action1 and Func1 adapters, Transformers and Operators
 * that reshape streams, and small subscription types used across this package. Stateless
 * transformers are enum singletons, cast to whatever generic types the caller needs.
 * ConvergeFilter and NonNullListFirstOperator both build on ConvertingSubscriber, which forwards
 * completion and errors and leaves only item handling to subclasses. ActionSubscription gives the
 * one-time unsubscribe callback that FadeOnSubscribe, KeyboardVisibilityOnSubscribe and
 * FutureSubscription rely on.
 */
package com.norvavan.video.binding.rx;

import com.norvavan.video.func.Functions;
import com.norvavan.video.func.Functions2;
import com.norvavan.video.func.Tuples;
import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Logger;
import com.norvavan.video.util.Result;

import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.internal.util.InternalObservableUtils;

public class Observables {

    /**
     * Each event is passed to Logger.logError under the tag; the string concatenation logs a null
     * event as "null".
     */
    public static <T> rx.functions.Action1<T> logTo(final String tag) {
        return new rx.functions.Action1<T>() {

            @Override
            public void call(T event) {
                Logger.logError(tag, "" + event);
            }

        };
    }

    /**
     * Only wraps the supplier; no Observable is built until the FluentObservable's function is
     * invoked.
     */
    public static <T> FluentObservable<T> create(rx.functions.Func0<Observable<T>> func) {
        return new FluentObservable<>(func);
    }

    /**
     * Only onNext is forwarded; errors and completion never reach the observer through this
     * action.
     */
    public static <Value> rx.functions.Action1<Value> toObserver(final Observer<? super Value> tObserver) {
        return new rx.functions.Action1<Value>() {

            @Override
            public void call(Value value) {
                tObserver.onNext(value);
            }

        };
    }

    public static <A, B> rx.functions.Func1<A, B> castTo(final Class<B> tTo) {
        return new rx.functions.Func1<A, B>() {

            @SuppressWarnings("unchecked")
            @Override
            public B call(A SourceObject) {
                return CoreUtils.cast(tTo, SourceObject);
            }

        };
    }

    /**
     * For each input, hands the action and the value to Functions2.bindAction1 and turns the
     * result into a stream with fromEmitter. Each such inner stream never completes on its own.
     */
    public static <A, B> rx.functions.Func1<A, Observable<B>> flatMapCall(final rx.functions.Action2<A, rx.functions.Action1<B>> bindable) {
        return new rx.functions.Func1<A, Observable<B>>() {

            @Override
            public Observable<B> call(A value) {
                return fromEmitter(Functions2.bindAction1(bindable, value));
            }

        };
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<? super List<T>, T> flattenList() {
        // The raw cast through Transformer lets one enum instance serve every element type,
        // because Java will not cast the singleton straight to the generic form.
        return (Observable.Transformer<? super List<T>, T>) (Observable.Transformer) FlattenList.Instance;
    }

    public static <Value> Observable.Transformer<Value, Value> convergeWhen(final ConvergeType convergeType, Observable<Boolean> predicate) {
        return convergeFiltered(convergeType, predicate, Tuples.second());
    }

    /**
     * Emits each source value whose pairing with the latest value of other passes the predicate.
     * With ConvergeType.With only new source values trigger a check; with Combine, a new value of
     * other also rechecks the latest source value.
     */
    public static <Value, Other> Observable.Transformer<Value, Value> convergeFiltered(
            final ConvergeType convergeType,
            final Observable<Other> other,
            final rx.functions.Func2<? super Value, ? super Other, Boolean> predicate) {

        return new ConvergeFilter<>(convergeType, other, predicate);
    }

    public static <Value> Observable.Transformer<Value, Value> startWith(final Value value) {
        return new Observable.Transformer<Value, Value>() {

            @Override
            public Observable<Value> call(Observable<Value> valueObservable) {
                return valueObservable.startWith(value);
            }

        };
    }

    public static <T> Observable.Transformer<List<T>, List<T>> filterList(final rx.functions.Func1<T, Boolean> filter) {
        return new Observable.Transformer<List<T>, List<T>>() {

            @Override
            public Observable<List<T>> call(Observable<List<T>> listObservable) {
                // One list is emitted per input list, whatever CoreUtils.filter returns for it,
                // even when that is empty.
                return listObservable.map(new rx.functions.Func1<List<T>, List<T>>() {

                    @Override
                    public List<T> call(List<T> list) {
                        return CoreUtils.filter(list, filter);
                    }

                });
            }

        };
    }

    /**
     * Source goes into the observer that observers emitted last; the one before it is
     * unsubscribed.
     */
    public static <Value> Observable.Transformer<Value, Void> flattenSubject(Observable<Observer<Value>> observers) {
        return new Observable.Transformer<Value, Void>() {
            @Override
            public Observable<Void> call(final Observable<Value> source) {

                return Observable.create(new Observable.OnSubscribe<Void>() {

                    @Override
                    public void call(rx.Subscriber<? super Void> subscriber) {
                        // switchMap unsubscribes the previous inner stream whenever observers
                        // emits, which ends that observer's subscription to source. Each new
                        // observer subscribes to source again, so a cold source restarts for it.
                        // The returned stream emits nothing; unsubscribing from it tears down the
                        // whole chain.
                        subscriber.add(
                                observers.switchMap(new rx.functions.Func1<Observer<Value>, Observable<Void>>() {

                                    @Override
                                    public Observable<Void> call(final Observer<Value> observer) {
                                        return Observable.create(new Observable.OnSubscribe<Void>() {

                                            @Override
                                            public void call(rx.Subscriber<? super Void> subscriber) {
                                                // The observer also receives source's completion and
                                                // error, not only its items.
                                                subscriber.add(source.subscribe(observer));
                                            }

                                        });
                                    }

                                })
                                        .subscribe()
                        );
                    }

                });
            }
        };
    }

    public static <Value> rx.Subscriber<Value> toSubscriber(final rx.functions.Action1<? super Value> onNext) {
        // Errors go to ERROR_NOT_IMPLEMENTED, which throws OnErrorNotImplementedException;
        // completion is ignored.
        return new rx.internal.util.ActionSubscriber<Value>(onNext, InternalObservableUtils.ERROR_NOT_IMPLEMENTED, rx.functions.Actions.empty());
    }

    public static rx.functions.Action1<Throwable> logErrorTo(final String tag) {
        return new ErrorLogger(tag);
    }

    @SuppressWarnings("unchecked")
    public static <Value> Observable.Transformer<Value, Value> publishConnected() {
        // Same singleton cast as flattenList; each application calls publish() again, so sharing
        // is per transformed stream.
        return (Observable.Transformer<Value, Value>) PublishConnectedTransformer.Instance;
    }

    public static <Value> Observable<Value> fromEmitter(rx.functions.Action1<rx.functions.Action1<Value>> emitter) {
        // Each subscription calls emitter again, so the producing work starts once per subscriber.
        return Observable.create(new ActionOnSubscribe<Value>(emitter));
    }

    public static <Value> rx.functions.Func1<rx.functions.Action1<rx.functions.Action1<Value>>, Observable<Value>> emitterToObservable() {
        return new rx.functions.Func1<rx.functions.Action1<rx.functions.Action1<Value>>, Observable<Value>>() {

            @Override
            public Observable<Value> call(rx.functions.Action1<rx.functions.Action1<Value>> emitter) {
                // A null emitter gives one null item followed by completion, instead of a stream
                // that never ends.
                return (emitter == null ? Observable.<Value>just((Value) null) : fromEmitter(emitter));
            }

        };
    }

    @SuppressWarnings("unchecked")
    public static <Value, Error> Observable.Transformer<Result<Value, Error>, Value> flattenResults() {
        return (Observable.Transformer<Result<Value, Error>, Value>) (Observable.Transformer) FlattenResultTransformer.Instance;
    }

    @SuppressWarnings("unchecked")
    public static <Value> Observable.Operator<Value, List<Value>> firstOfList() {
        // The operator skips null and empty lists and emits the first element of the others.
        return (Observable.Operator<Value, List<Value>>) (Observable.Operator) NonNullListFirstOperator.Instance;
    }

    private static <T, U> rx.functions.Func1<Observable<T>, Observable<U>> mapTransform(final rx.functions.Func1<? super T, U> mapper) {
        return new rx.functions.Func1<Observable<T>, Observable<U>>() {

            @Override
            public Observable<U> call(Observable<T> source) {
                return source.map(mapper);
            }

        };
    }

    /**
     * Holds a supplier of an Observable. take and mapItems each return a new FluentObservable
     * whose supplier applies one more transform to this one's result, so the chain is applied only
     * when the final supplier is invoked.
     */
    public static class FluentObservable<T> extends Functions.FunctionWrapper<Observable<T>> {

        FluentObservable(rx.functions.Func0<Observable<T>> func) {
            super(func);
        }


        /**
         * Passes this and the transform to Functions.mapSupplier and wraps the result, leaving
         * this instance unchanged.
         */
        private <U> FluentObservable<U> chain(rx.functions.Func1<Observable<T>, Observable<U>> transform) {
            return create(Functions.mapSupplier(this, transform));
        }

        public FluentObservable<T> take(int count) {
            return chain(Observables.takeTransform(count));
        }

        public <U> FluentObservable<U> mapItems(rx.functions.Func1<? super T, U> mapper) {
            return chain(Observables.mapTransform(mapper));
        }

    }

    /**
     * Subscription whose onUnsubscribe runs at most once, however often unsubscribe is called.
     */
    public static abstract class ActionSubscription implements rx.Subscription {

        private boolean cancelled = false;

        public abstract void onUnsubscribe();

        @Override
        public boolean isUnsubscribed() {
            return cancelled;
        }

        @Override
        public void unsubscribe() {
            if (!cancelled) {
                // The flag is set before the callback, so an unsubscribe called again from inside
                // onUnsubscribe returns without rerunning it.
                cancelled = true;
                onUnsubscribe();
            }
        }

    }

    public enum ConvergeType {

        With,
        Combine;

        <A, B, C> Observable<C> converge(Observable<A> a, Observable<B> b, rx.functions.Func2<A, B, C> func) {
            // With emits only when a emits, and only after b has emitted at least once; Combine
            // emits when either emits, once both have emitted. Example: b emits x, then a emits 1
            // and 2: both modes give f(1,x) and f(2,x); b then emits y, and only Combine gives
            // f(2,y).
            switch (this) {

                case With:
                    return a.withLatestFrom(b, func);

                case Combine:
                default:
                    return Observable.combineLatest(a, b, func);

            }
        }

    }

    /**
     * Carries a Throwable taken from a failed Result as an unchecked exception that map can throw;
     * the original is its cause.
     */
    private static class ResultException extends RuntimeException {

        ResultException(Throwable cause) {
            super(cause);
        }

    }

    /**
     * Filters the source against another stream; the predicate runs inside the combining function,
     * so it sees each pairing that ConvergeType produces.
     */
    private static class ConvergeFilter<Value, Other> implements Observable.Transformer<Value, Value> {

        final ConvergeType convergeType;
        final Observable<Other> other;
        final rx.functions.Func2<? super Value, ? super Other, Boolean> predicate;

        private ConvergeFilter(
                ConvergeType convergeType,
                final Observable<Other> other,
                final rx.functions.Func2<? super Value, ? super Other, Boolean> predicate) {

            this.convergeType = convergeType;
            this.other = other;
            this.predicate = predicate;
        }

        @Override
        public Observable<Value> call(final Observable<Value> source) {

            return Observable.create(new Observable.OnSubscribe<Value>() {

                @Override
                public void call(final rx.Subscriber<? super Value> subscriber) {

                    // values are emitted from the combiner; the combined stream only carries completion and errors
                    subscriber.add(
                            convergeType.converge(source, other, new rx.functions.Func2<Value, Other, Void>() {
                                @Override
                                public Void call(Value value, Other other) {
                                    // onNext is called from inside the combiner, on whatever
                                    // thread the combining operator runs it. Example with Combine:
                                    // source emits v, and other then emits a value that passes, so
                                    // v is emitted again.
                                    if (predicate.call(value, other)) {
                                        subscriber.onNext(value);
                                    }
                                    // The null return is fine because the ConvertingSubscriber
                                    // below ignores the combined items.
                                    return null;
                                }
                            })
                                    .subscribe(new ConvertingSubscriber<Value, Void>(subscriber) {

                                        @Override
                                        void onValue(Void value, rx.Subscriber<? super Value> downstream) {
                                        }

                                    })
                    );
                }

            });
        }

    }

    /**
     * Logs only the error's message, not its type or stack trace; a null message shows as
     * "message: null".
     */
    private static class ErrorLogger implements rx.functions.Action1<Throwable> {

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
     * Base for subscribers that turn upstream items of one type into downstream calls of another:
     * completion and errors pass straight through, and onValue decides what, if anything, goes
     * downstream.
     */
    private abstract static class ConvertingSubscriber<From, To> extends rx.Subscriber<To> {

        private final rx.Subscriber<? super From> downstream;

        private ConvertingSubscriber(rx.Subscriber<? super From> downstream) {
            this.downstream = downstream;
            // Registering with downstream ties the lifetimes: when downstream unsubscribes, this
            // subscriber is unsubscribed too and stops the upstream.
            downstream.add(this);
        }

        abstract void onValue(To value, rx.Subscriber<? super From> downstream);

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
     * Maps each Result to its value, so a failed Result ends the stream with an error.
     */
    private enum FlattenResultTransformer implements Observable.Transformer<Result<Object, Object>, Object> {

        Instance;

        @Override
        public Observable<Object> call(Observable<Result<Object, Object>> resultObservable) {

            return resultObservable.map(
                    new rx.functions.Func1<Result<Object, Object>, Object>() {

                        @SuppressWarnings("ThrowCaughtLocally")
                        @Override
                        public Object call(Result<Object, Object> result) {
                            // A null Result passes through as a null item rather than an error.
                            if (result == null) {
                                return null;
                            } else if (result.isSuccess) {
                                return result.getValue();
                            }

                            if (result.getError() instanceof Throwable) {
                                try {
                                    // Throwing and catching here turns an error of any Throwable
                                    // type, checked or not, into an unchecked ResultException that
                                    // map can throw; downstream sees it with the original as
                                    // cause.
                                    throw (Throwable) result.getError();
                                } catch (Throwable t) {
                                    throw new ResultException(t);
                                }
                            }

                            // Other error values end the stream with IllegalArgumentException
                            // carrying their toString; a null error makes this line throw
                            // NullPointerException instead.
                            throw new IllegalArgumentException(result.getError().toString());
                        }

                    }
            );
        }

    }

    private static <T> rx.functions.Func1<Observable<T>, Observable<T>> takeTransform(final int count) {
        return new rx.functions.Func1<Observable<T>, Observable<T>>() {

            @Override
            public Observable<T> call(Observable<T> source) {
                return source.take(count);
            }

        };
    }

    public static <Value> Observable.Operator<Value, Value> onErrorReturn(final rx.functions.Func1<? super Throwable, ? extends Value> errorMapper) {
        return new OnErrorReturn<>(errorMapper);
    }

    private static class OnErrorReturn<Value> implements Observable.Operator<Value, Value> {

        private final rx.functions.Func1<? super Throwable, ? extends Value> errorMapper;

        private OnErrorReturn(rx.functions.Func1<? super Throwable, ? extends Value> errorMapper) {
            this.errorMapper = errorMapper;
        }

        @Override
        public rx.Subscriber<? super Value> call(final rx.Subscriber<? super Value> subscriber) {
            // Passing subscriber to the constructor shares its subscription list, so unsubscribing
            // downstream also unsubscribes this wrapper.
            return new rx.Subscriber<Value>(subscriber) {

                @Override
                public void onCompleted() {
                    subscriber.onCompleted();
                }

                @Override
                public void onError(Throwable e) {

                    // emit the mapped value, then still forward the error
                    subscriber.onNext(errorMapper.call(e));
                    // Reached only if errorMapper and the onNext above returned normally; if
                    // either throws, that exception leaves onError and the original error is not
                    // forwarded here.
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
     * concatMap keeps order across lists: every element of one list is emitted before any of the
     * next, and an empty list contributes nothing.
     */
    private enum FlattenList implements Observable.Transformer<List, Object> {

        Instance;

        @SuppressWarnings("unchecked")
        @Override
        public Observable<Object> call(Observable<List> listObservable) {
            return (Observable<Object>) (Observable) listObservable.concatMap(new rx.functions.Func1<List, Observable<?>>() {

                @Override
                public Observable<?> call(List list) {
                    return Observable.from(list);
                }

            });
        }

    }

    private enum PublishConnectedTransformer implements Observable.Transformer<Object, Object> {

        Instance;

        @Override
        public Observable<Object> call(final Observable<Object> source) {

            // publish() is called once per use of the transformer, so every subscriber to the result
            // shares this one connectable.
            final rx.observables.ConnectableObservable<Object> connectable = source.publish();

            return Observable.create(new ConnectedSubscribe(connectable));
        }


        private static class ConnectedSubscribe implements Observable.OnSubscribe<Object> {

            private final rx.observables.ConnectableObservable connectable;

            /**
             * Counts live subscriptions to the one connectable; read and changed only under this
             * instance's lock.
             */
            private int subscribers;

            private ConnectedSubscribe(final rx.observables.ConnectableObservable connectable) {
                this.connectable = connectable;
            }

            @Override
            public void call(final rx.Subscriber<? super Object> subscriber) {
                // connect() runs on every subscription, not just the first, and always before the
                // subscriber is attached with subscribe(). The connection ends when the last
                // subscriber unsubscribes.
                final rx.Subscription connection;
                synchronized (this) {
                    subscribers++;
                    connection = connectable.connect();
                }
                subscriber.add(rx.subscriptions.Subscriptions.create(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        synchronized (ConnectedSubscribe.this) {
                            // Example: two subscribers raise the count to 2; the first unsubscribe
                            // leaves 1 and keeps the connection, the second reaches 0 and
                            // disconnects. A later subscription calls connect() again.
                            if (--subscribers == 0) {
                                connection.unsubscribe();
                            }
                        }
                    }
                }));
                // Items the connectable emitted before this line runs are not replayed to this
                // subscriber.
                connectable.subscribe(subscriber);
            }

        }
    }

    /**
     * Emits the first element of each non-empty list; null and empty lists are skipped without
     * error, and a null first element is emitted as null.
     */
    private enum NonNullListFirstOperator implements Observable.Operator<Object, List> {

        Instance;

        @SuppressWarnings("unchecked")
        @Override
        public rx.Subscriber<? super List> call(rx.Subscriber<? super Object> subscriber) {
            return new ConvertingSubscriber<Object, List>(subscriber) {

                @Override
                void onValue(List list, rx.Subscriber<? super Object> downstream) {
                    if (list != null && !list.isEmpty()) {
                        downstream.onNext(list.get(0));
                    }
                }

            };
        }

    }


    /** Passes each inner stream on as it is, for switchMap and flatMap over streams of streams. */
    public static <T> rx.functions.Func1<Observable<T>, Observable<T>> identity() {
        return Functions.identity();
    }

    /** The value cast to the type, or null when it is not one. */
    public static <A, B> rx.functions.Func1<A, B> asInstance(final Class<B> type) {
        return castTo(type);
    }

    /** The values of successful results; failures are dropped, a null result passes as null. */
    public static <Value, Error> Observable.Transformer<Result<Value, Error>, Value> values() {
        return new Observable.Transformer<Result<Value, Error>, Value>() {
            @Override
            public Observable<Value> call(Observable<Result<Value, Error>> results) {
                return results
                        .filter(new rx.functions.Func1<Result<Value, Error>, Boolean>() {
                            @Override
                            public Boolean call(Result<Value, Error> result) {
                                // Null results pass the filter so the map below can turn them into
                                // null items.
                                return result == null || result.isSuccess;
                            }
                        })
                        .map(new rx.functions.Func1<Result<Value, Error>, Value>() {
                            @Override
                            public Value call(Result<Value, Error> result) {
                                return result == null ? null : result.get();
                            }
                        });
            }
        };
    }

    /** Each null value becomes the default. */
    public static <Value> Observable.Transformer<Value, Value> orDefault(final Value defaultValue) {
        return new Observable.Transformer<Value, Value>() {
            @Override
            public Observable<Value> call(Observable<Value> source) {
                return source.map(new rx.functions.Func1<Value, Value>() {
                    @Override
                    public Value call(Value value) {
                        return value == null ? defaultValue : value;
                    }
                });
            }
        };
    }

    /** convergeFiltered, the predicate given the value and the other value as a pair. */
    public static <Value, Other> Observable.Transformer<Value, Value> convergeWith(
            ConvergeType convergeType,
            Observable<Other> other,
            rx.functions.Func2<? super Value, ? super Other, Boolean> predicate) {
        // Passes the two-argument predicate to convergeFiltered unchanged.
        return convergeFiltered(convergeType, other, predicate);
    }

    /** convergeFiltered, the predicate given the list [value, other value]. */
    public static <Value, Other> Observable.Transformer<Value, Value> convergeWith(
            ConvergeType convergeType,
            Observable<Other> other,
            final rx.functions.Func1<? super List<Object>, Boolean> predicate) {
        return convergeFiltered(convergeType, other, new rx.functions.Func2<Value, Other, Boolean>() {
            @Override
            public Boolean call(Value value, Other otherValue) {
                // A new two-element list is built for each check; for example value 5 with other
                // value "a" gives [5, "a"].
                return predicate.call(java.util.Arrays.<Object>asList(value, otherValue));
            }
        });
    }

    /**
     * Each subscription starts the load; every result it reports is emitted (a load may report
     * more than once).
     */
    public static <V, E> Observable<com.norvavan.video.util.Result<V, E>> fromAsyncResult(
            final rx.functions.Action1<rx.functions.Action1<com.norvavan.video.util.Result<V, E>>> asyncResult) {
        return Observable.create(new Observable.OnSubscribe<com.norvavan.video.util.Result<V, E>>() {
            @Override
            public void call(final rx.Subscriber<? super com.norvavan.video.util.Result<V, E>> subscriber) {
                // asyncResult runs again for each subscription. Results that arrive after
                // unsubscription are dropped, and the stream never completes or errors on its own.
                asyncResult.call(new rx.functions.Action1<com.norvavan.video.util.Result<V, E>>() {
                    @Override
                    public void call(com.norvavan.video.util.Result<V, E> result) {
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(result);
                        }
                    }
                });
            }
        });
    }
}
