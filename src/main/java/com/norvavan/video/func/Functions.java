/*
 * Builds small functional pieces on RxJava's Func and Action types: constant and supplier
 * wrappers, composition, predicate combinators, aliases and a minimal push model. In that model an
 * emitter is an Action1 that takes a receiver and calls it with a value. lift wraps the receiver
 * so that an operation such as filterAction sits between emitter and receiver, and FlowImpl and
 * FunctionWrapper expose this as Flow. ActionWrapper and SupplierChain give fluent chains in which
 * each step returns a new object and leaves the old one unchanged. The only state is what each
 * closure captures.
 */
package com.norvavan.video.func;

import com.norvavan.video.util.CoreUtils;
import com.norvavan.video.util.Logger;

import java.util.List;
import java.util.concurrent.Callable;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func1;
import rx.functions.Func2;

public class Functions {
    /**
     * The returned adapter is both the function itself and an action mapper that pushes op's
     * result into a receiver.
     */
    public static <T, R> MappingAction<T, R> mapping(Func1<T, R> op) {
        return new FuncAdapter<T, R>(op);
    }

    /**
     * Returns the same stored reference on every call.
     */
    public static <R> ValueSupplier<R> just(R value) {
        return new ValueSupplier<R>(value);
    }

    public static <T> ActionWrapper<T> wrapAction(Action1<T> action) {
        return new ActionWrapper<T>(action);
    }

    /**
     * value is fixed when the Action0 is made, and action runs with that value on every call.
     */
    public static <T> Action0 bindValue(final T value, final Action1<T> action) {
        return new Action0() {
            @Override
            public void call() {
                action.call(value);
            }
        };
    }

    /**
     * Unlike bindValue, the supplier is called again on each run, so the action sees the
     * supplier's current value.
     */
    public static <T> Action0 bindSupplier(final rx.functions.Func0<T> supplier, final Action1<T> action) {
        return new Action0() {
            @Override
            public void call() {
                action.call(supplier.call());
            }
        };
    }

    /**
     * A single raw instance serves every element type, because it never reads its argument. noOp
     * and ignoreError both return it.
     */
    private static final Action1 NO_OP = new Action1() {
        @Override
        public void call(Object o) {
        }
    };

    public static <T> Action1<T> noOp() {
        return NO_OP;
    }

    public static <T> Action1<T> ignoringInput(final Action0 action) {
        return new Action1<T>() {
            @Override
            public void call(T item) {
                action.call();
            }
        };
    }

    /**
     * An enum singleton, so identity() returns the same instance for every type through an
     * unchecked cast.
     */
    private static enum Identity implements Func1<Object, Object> {
        Instance;

        @Override
        public Object call(Object a) {
            return a;
        }
    }
    public static <A> Func1<A, A> identity() {
        return (Func1<A, A>) Identity.Instance;
    }


    public static final Func1<Object, Boolean> NON_NULL = new Func1<Object, Boolean>() {
        @Override
        public Boolean call(Object obj) {
            return obj != null;
        }
    };
    public static final Func1<Object, Boolean> IS_NULL = new Func1<Object, Boolean>() {
        @Override
        public Boolean call(Object obj) {
            return obj == null;
        }
    };

    /**
     * Raw, so that one instance can be cast to any two-argument Boolean function. Equality is
     * decided by CoreUtils.equalsNullSafe.
     */
    private static enum EqualTwo implements Func2 {
        Instance;

        @Override
        public Object call(Object a, Object b) {
            return apply(a, b);
        }

        public Boolean apply(Object a, Object b) {
            return CoreUtils.equalsNullSafe(a, b);
        }
    }

    public static <A, B> Func2<A, B, Boolean> equalTwo() {
        return (Func2<A, B, Boolean>) EqualTwo.Instance;
    }

    /**
     * Fixes one argument of equalTwo to value through Functions2.bindFunction1, which gives a
     * one-argument test.
     */
    public static Func1<Object, Boolean> equalsTo(Object value) {
        return Functions2.bindFunction1(equalTwo(), value);
    }

    /**
     * The supplier is read on every test, so the value compared against can change between calls.
     * The item is the first argument.
     */
    public static <T> Func1<T, Boolean> equalsSupplier(final rx.functions.Func0<T> supplier) {
        return new Func1<T, Boolean>() {
            @Override
            public Boolean call(T item) {
                return CoreUtils.equalsNullSafe(item, supplier.call());
            }
        };
    }

    /**
     * Negates the equality result with Booleans.NOT.
     */
    public static <T> Func1<T, Boolean> notEqualsSupplier(final rx.functions.Func0<T> supplier) {
        return compose(equalsSupplier(supplier), Booleans.NOT);
    }

    /**
     * Turns an emitter of R into an emitter of T. When given a T receiver, it runs the R emitter
     * with op bound to that receiver, so op sees each R value and decides what to pass on. Nothing
     * runs until the returned emitter is called.
     */
    public static <T, R> rx.functions.Action1<rx.functions.Action1<? super T>> lift(final rx.functions.Action1<rx.functions.Action1<? super R>> emitter, final rx.functions.Action2<rx.functions.Action1<? super T>, R> op) {
        return new rx.functions.Action1<rx.functions.Action1<? super T>>() {
            @Override
            public void call(final rx.functions.Action1<? super T> tBuilder) {
                emitter.call(Functions2.bindAction1(op, tBuilder));
            }
        };
    }

    /**
     * An op for lift that forwards an item to the receiver only when filter returns true.
     * FlowImpl.filter uses it.
     */
    private static <T> rx.functions.Action2<rx.functions.Action1<? super T>, T> filterAction(final Func1<? super T, Boolean> filter) {
        return new rx.functions.Action2<rx.functions.Action1<? super T>, T>() {
            @Override
            public void call(rx.functions.Action1<? super T> detailBuilder, T item) {
                if (filter.call(item)) {
                    detailBuilder.call(item);
                }
            }
        };
    }

    /**
     * func runs first, and its result goes to action. Given a length function and a print action,
     * the input hello prints 5.
     */
    public static <U, T> Action1<U> mapInput(final Func1<U, T> func, final Action1<T> action) {
        return new Action1<U>() {
            @Override
            public void call(U u) {
                action.call(func.call(u));
            }
        };
    }

    /**
     * Calls the actions in argument order with the same item. If one throws, the later ones do not
     * run.
     */
    public static <T> Action1<T> fanOut(final Action1<? super T>... actions) {
        return new Action1<T>() {
            @Override
            public void call(T item) {
                for (Action1<? super T> action : actions) {
                    action.call(item);
                }
            }
        };
    }

    /**
     * Lazy: supplier and func both run again on every call, and nothing is cached.
     */
    public static <T, R> rx.functions.Func0<R> mapSupplier(final rx.functions.Func0<T> supplier, final Func1<T, R> func) {
        return new rx.functions.Func0<R>() {
            @Override
            public R call() {
                return func.call(supplier.call());
            }
        };
    }

    /**
     * Stops at the first true. With no suppliers the result is false, and a null result fails on
     * unboxing.
     */
    public static <T> rx.functions.Func0<Boolean> anyTrue(final rx.functions.Func0<Boolean>... suppliers) {
        return new rx.functions.Func0<Boolean>() {
            @Override
            public Boolean call() {
                for (rx.functions.Func0<Boolean> supplier : suppliers) {
                    if (supplier.call()) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Null is never an instance. Subclasses and implementing classes count, because
     * isAssignableFrom checks the runtime class.
     */
    public static <A> Func1<A, Boolean> isInstance(final Class<?> type) {
        return new Func1<A, Boolean>() {
            @Override
            public Boolean call(A object) {
                return object != null && type.isAssignableFrom(object.getClass());
            }
        };
    }

    public static <T, R> Func1<T, R> fromSupplier(final rx.functions.Func0<R> supplier) {
        return new Func1<T, R>() {
            @Override
            public R call(T item) {
                return supplier.call();
            }
        };
    }

    /**
     * first runs, then secondAndLast runs on its result. For example, compose(identity(),
     * Booleans.NOT) maps true to false.
     */
    public static <A, B, C> Func1<A, C> compose(final Func1<A, B> first, final Func1<? super B, ? extends C> secondAndLast) {
        return new Func1<A, C>() {
            @Override
            public C call(A a) {
                return secondAndLast.call(first.call(a));
            }
        };
    }

    /**
     * Stops at the first false. With no predicates, every value passes.
     */
    public static <T> Func1<T, Boolean> allTrue(final Func1<T, Boolean>... arr) {
        return new Func1<T, Boolean>() {
            @Override
            public Boolean call(T val) {
                for (Func1<T, Boolean> item : arr) {
                    if (!item.call(val)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    /**
     * The two-argument form of compose: first combines the pair, and secondAndLast maps the
     * result.
     */
    public static <A, B, C, D> Func2<? super A, ? super B, D> composeBinary(
            final Func2<? super A, ? super B, ? extends C> first,
            final Func1<? super C, ? extends D> secondAndLast) {
        return new Func2<A, B, D>() {
            @Override
            public D call(A a, B b) {
                return secondAndLast.call(first.call(a, b));
            }
        };
    }

    public static <A, B, R> Func2<A, B, R> supplierBinary(final rx.functions.Func0<? extends R> supplier) {
        return new Func2<A, B, R>() {
            @Override
            public R call(A a, B b) {
                return supplier.call();
            }
        };
    }

    /**
     * A push source: calling it with a receiver emits into that receiver. subscribe returns an
     * Action0 that emits each time it runs, not just once.
     */
    public interface Flow<R> extends rx.functions.Action1<rx.functions.Action1<R>> {
        abstract Flow<R> filter(Func1<? super R, Boolean> filter);
        abstract Action0 subscribe(rx.functions.Action1<R> action);
    }

    /**
     * A flow that can also be read directly as a supplier. map keeps it a supplier flow.
     */
    public interface SupplierFlow<R> extends Flow<R>, rx.functions.Func0<R> {
        abstract <T> SupplierFlow<T> map(Func1<R, T> mapper);
    }

    /**
     * An op that takes a receiver and an input, in the shape lift expects. mapAction turns a
     * receiver of R into an action on T.
     */
    public interface ActionMapper<T, R> extends rx.functions.Action2<rx.functions.Action1<R>, T> {
        public abstract ActionWrapper<? super T> mapAction(rx.functions.Action1<R> action);
    }

    public interface MappingAction<T, R>
            extends ActionMapper<T, R>, Func1<T, R> {
        public <U> MappingAction<T, U> andThen(final Func1<? super R, U> func);
    }

    /**
     * A fluent wrapper: each method returns a new wrapper around a composed action and leaves this
     * one unchanged.
     */
    public static class ActionWrapper<T> implements Action1<T> {

        private final Action1<T> action;

        ActionWrapper(Action1<T> action) {
            this.action = action;
        }

        /**
         * This action runs first, then nextAction, both with the same item.
         */
        public ActionWrapper<T> then(Action1<? super T> nextAction) {
            return wrapAction(fanOut(action, nextAction));
        }

        /**
         * mapper converts the new input type into this action's input. map and compose do the same
         * thing.
         */
        public <U> ActionWrapper<U> withMapper(Func1<U, T> mapper) {
            return new ActionWrapper<U>(mapInput(mapper, action));
        }

        public <U> ActionWrapper<U> map(Func1<U, T> mapper) {
            return withMapper(mapper);
        }

        public <U> ActionWrapper<U> compose(Func1<U, T> mapper) {
            return withMapper(mapper);
        }

        /** The guard runs before the action, which gets only the items it passes. */
        public ActionWrapper<T> composeBefore(Func1<? super T, Boolean> guard) {
            return filter(guard);
        }

        /**
         * The action runs only when filter returns true. A null Boolean from the filter fails on
         * unboxing.
         */
        public ActionWrapper<T> filter(final Func1<? super T, Boolean> filter) {
            return new ActionWrapper<T>(new Action1<T>() {
                @Override
                public void call(T item) {
                    if (filter.call(item)) {
                        action.call(item);
                    }
                }
            });
        }

        @Override
        public void call(T item) {
            this.action.call(item);
        }
    }

    public static class ValueSupplier<T> implements rx.functions.Func0<T> {
        private final T value;

        ValueSupplier(T value) {
            this.value = value;
        }

        @Override
        public T call() {
            return value;
        }
    }

    private static class FlowImpl<R> implements Flow<R> {

        private final rx.functions.Action1<rx.functions.Action1<? super R>> emitter;

        FlowImpl(rx.functions.Action1<rx.functions.Action1<? super R>> emitter) {
            this.emitter = emitter;
        }

        <T> Flow<T> lift(Action2<Action1<? super T>, R> op) {
            // Builds a new flow whose emitter runs op between this emitter and each receiver.
            return new FlowImpl(Functions.<T, R>lift(emitter, op));
        }

        @Override
        public final Flow<R> filter(Func1<? super R, Boolean> filter) {
            return lift(filterAction(filter));
        }

        @Override
        public final Action0 subscribe(Action1<R> action) {
            // Returns an Action0 that calls the emitter with action each time it runs. Subscribing
            // alone emits nothing.
            return bindValue(action, emitter);
        }

        @Override
        public final void call(Action1<R> detailBuilder) {
            emitter.call(detailBuilder);
        }
    }

    /**
     * Wraps a supplier as an emitter-backed flow, so FunctionWrapper.filter can reuse FlowImpl's
     * operators.
     */
    private static <R> Flow<R> flowOf(final rx.functions.Func0<R> supplier) {
        return new FlowImpl(emitting(supplier));
    }

    /**
     * Reads the supplier once per receiver call, so each emission carries the supplier's current
     * value.
     */
    public static <T> rx.functions.Action1<rx.functions.Action1<? super T>> emitting(final rx.functions.Func0<T> value) {
        return new rx.functions.Action1<rx.functions.Action1<? super T>>() {
            @Override
            public void call(rx.functions.Action1<? super T> detailBuilder) {
                detailBuilder.call(value.call());
            }
        };
    }


    /**
     * A Flow backed directly by a supplier. subscribe, both call methods and map's result all read
     * the supplier again each time, while filter goes through FlowImpl.
     */
    public static class FunctionWrapper<R>
            implements SupplierFlow<R> {

        private final rx.functions.Func0<R> supplier;

        public FunctionWrapper(rx.functions.Func0<R> supplier) {
            this.supplier = supplier;
        }

        @Override
        public Flow<R> filter(Func1<? super R, Boolean> filter) {
            return flowOf(supplier).filter(filter);
        }

        @Override
        public <T> SupplierFlow<T> map(Func1<R, T> mapper) {
            return supplierOf(mapSupplier(supplier, mapper));
        }

        @Override
        public Action0 subscribe(Action1<R> action) {
            return bindSupplier(supplier, action);
        }

        @Override
        public void call(final Action1<R> detailBuilder) {
            detailBuilder.call(supplier.call());
        }

        @Override
        public R call() {
            return supplier.call();
        }
    }
    public static <R> SupplierFlow<R> supplierOf(rx.functions.Func0<R> supplier) {
        return new FunctionWrapper<R>(supplier);
    }

    /**
     * Wraps one function in three forms: as a plain function, as an op that pushes its result into
     * a receiver, and as a source of mapped actions.
     */
    private static class FuncAdapter<T, R>
            implements MappingAction<T, R> {

        private final Func1<T, R> function;

        FuncAdapter(Func1<T, R> function) {
            this.function = function;
        }

        @Override
        public <U> MappingAction<T, U> andThen(Func1<? super R, U> func) {
            // Builds a new adapter over the composition and leaves this one unchanged.
            return mapping(compose(function, func));
        }

        @Override
        public ActionWrapper<? super T> mapAction(rx.functions.Action1<R> action) {
            // The resulting action applies function to each input and passes the result on to
            // action.
            return wrapAction(action).withMapper(function);
        }

        @Override
        public void call(rx.functions.Action1<R> action, T item) {
            action.call(function.call(item));
        }

        @Override
        public R call(T input) {
            return function.call(input);
        }
    }

    /**
     * Adapts a supplier for Callable-based APIs such as executors. The supplier runs each time
     * call is made.
     */
    public static <A> Callable<A> toCallable(final rx.functions.Func0<A> supplier) {
        return new Callable<A>() {
            @Override
            public A call() {
                return supplier.call();
            }
        };
    }

    /** A supplier that is also a function of anything: both give value. */
    public static <T> Constant<T> constant(T value) {
        return new Constant<T>(value);
    }

    /**
     * Serves one value both as a supplier and as a function that ignores its argument.
     */
    public static class Constant<T> implements rx.functions.Func0<T>, Func1<Object, T> {
        private final T value;

        Constant(T value) {
            this.value = value;
        }

        @Override
        public T call() {
            return value;
        }

        @Override
        public T call(Object ignored) {
            return value;
        }
    }

    /**
     * Same as fromSupplier: the supplier runs on each call, and the input is discarded.
     */
    public static <T, R> Func1<T, R> ignoreInput(final rx.functions.Func0<R> supplier) {
        return fromSupplier(supplier);
    }

    /**
     * Alias of equalsTo.
     */
    public static Func1<Object, Boolean> equalTo(Object value) {
        return equalsTo(value);
    }

    /** An onError handler that logs the error and goes on. */
    public static Action1<Throwable> errorAction() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // String.valueOf logs the text null for a null throwable instead of throwing.
                Logger.logError("Functions", String.valueOf(throwable));
            }
        };
    }

    /** An onError handler that drops the error. */
    public static Action1<Throwable> ignoreError() {
        // Returns the shared NO_OP instance.
        return noOp();
    }

    /** An emitter that hands each receiver the supplier's current value. */
    public static <T> rx.functions.Action1<rx.functions.Action1<T>> toEmitter(final rx.functions.Func0<T> value) {
        return new rx.functions.Action1<rx.functions.Action1<T>>() {
            @Override
            public void call(rx.functions.Action1<T> receiver) {
                receiver.call(value.call());
            }
        };
    }

    /** A function of any two arguments that returns the supplier's value. */
    public static <A, B, R> Func2<A, B, R> ignoreArgs(final rx.functions.Func0<? extends R> supplier) {
        return supplierBinary(supplier);
    }

    /** An action of one argument that runs the given action and ignores the argument. */
    public static <T> Action1<T> toAction(final Action0 action) {
        return ignoringInput(action);
    }

    /** The identity function as a value. */
    @SuppressWarnings("unchecked")
    public static final Func1 identity = Identity.Instance;

    /**
     * The same instance as NON_NULL, as is notNull below.
     */
    public static final Func1<Object, Boolean> NOT_NULL = NON_NULL;

    public static final Func1<Object, Boolean> notNull = NON_NULL;

    /** Lets every Boolean through as it is: true passes a filter, false does not. */
    public static Func1<Boolean, Boolean> passThrough() {
        return identity();
    }

    /** The input cast to the type, or null when it is not one. */
    public static <T> Func1<Object, T> as(final Class<T> type) {
        return new Func1<Object, T>() {
            @Override
            public T call(Object o) {
                return CoreUtils.cast(type, o);
            }
        };
    }

    /** The first item of a list, or null for an empty or null list. */
    public static <T> Func1<List<T>, T> first() {
        return new Func1<List<T>, T>() {
            @Override
            public T call(List<T> list) {
                // A null first element also gives null, so the result cannot tell an empty list
                // from one that starts with null.
                return list == null || list.isEmpty() ? null : list.get(0);
            }
        };
    }

    /**
     * RxJava's shared empty action, which does nothing when called.
     */
    public static Action0 emptyAction() {
        return rx.functions.Actions.empty();
    }

    /**
     * Alias of errorAction; each call returns a new logging handler.
     */
    public static Action1<Throwable> errorHandler() {
        return errorAction();
    }

    /**
     * Both this and bindFunction only wrap the action, with no binding or mapping added.
     */
    public static <T> ActionWrapper<T> consumer(Action1<T> action) {
        return wrapAction(action);
    }

    public static <T> ActionWrapper<T> bindFunction(Action1<T> action) {
        return wrapAction(action);
    }

    /** A pipeline run on each call from the supplier's value; a null value ends the run. */
    public static <T> SupplierChain<T> orEmpty(rx.functions.Func0<T> supplier) {
        return new SupplierChain<T>(supplier);
    }

    /** The input, or the supplier's value when the input is null. */
    public static <T> Func1<T, T> unwrap(final rx.functions.Func0<? extends T> supplier) {
        // The supplier runs only for null inputs: with just("x"), null maps to "x" and "y" stays
        // "y".
        return new Func1<T, T>() {
            @Override
            public T call(T value) {
                return value != null ? value : supplier.call();
            }
        };
    }

    /**
     * A lazy chain over a supplier. Nothing runs until the final Action0 or supplier is called,
     * and every call reads the source again.
     */
    public static class SupplierChain<T> {
        private final rx.functions.Func0<T> supplier;

        SupplierChain(rx.functions.Func0<T> supplier) {
            this.supplier = supplier;
        }

        /**
         * mapper is skipped for a null value, and a null that mapper returns also ends the chain
         * for later steps.
         */
        public <R> SupplierChain<R> a(final Func1<? super T, ? extends R> mapper) {
            return new SupplierChain<R>(new rx.functions.Func0<R>() {
                @Override
                public R call() {
                    T value = supplier.call();
                    return value == null ? null : mapper.call(value);
                }
            });
        }

        /**
         * Each run reads the whole chain again and calls action only for a non-null value.
         */
        public Action0 a(final Action1<? super T> action) {
            return new Action0() {
                @Override
                public void call() {
                    T value = supplier.call();
                    if (value != null) {
                        action.call(value);
                    }
                }
            };
        }
    }
}
