package com.norvavan.video.func;

import com.norvavan.video.util.CoreUtils;

import java.util.concurrent.Callable;

import rx.a.a_2;
import rx.a.b;
import rx.a.c;
import rx.a.i;
import rx.a.j;

/**
 * Small combinators over the callback types. None of them catch anything, so an exception from a
 * wrapped callback reaches the caller.
 */
public class Functions {
    public static <T, R> MappingAction<T, R> mapping(i<T, R> op) {
        return new FuncAdapter<T, R>(op);
    }

    public static <R> ValueSupplier<R> just(R value) {
        return new ValueSupplier<R>(value);
    }

    public static <T> ActionWrapper<T> wrapAction(b<T> action) {
        return new ActionWrapper<T>(action);
    }

    /**
     * The value is captured once, and every run passes that same value.
     */
    public static <T> a_2 bindValue(final T value, final b<T> action) {
        return new a_2() {
            @Override
            public void a() {
                action.call(value);
            }
        };
    }

    /**
     * The supplier is called on every run, not when binding, so each run sees its current value.
     */
    public static <T> a_2 bindSupplier(final rx.a.h<T> supplier, final b<T> action) {
        return new a_2() {
            @Override
            public void a() {
                action.call(supplier.call());
            }
        };
    }

    /**
     * A single shared instance serves every element type, because it never touches its input.
     */
    private static final b NO_OP = new b() {
        @Override
        public void call(Object o) {
        }
    };

    public static <T> b<T> noOp() {
        return NO_OP;
    }

    public static <T> b<T> ignoringInput(final a_2 action) {
        return new b<T>() {
            @Override
            public void call(T item) {
                action.a();
            }
        };
    }

    /**
     * Enum singleton behind an unchecked generic cast. It returns its input as is, including null.
     */
    private static enum Identity implements i<Object, Object> {
        Instance;

        @Override
        public Object call(Object a) {
            return a;
        }
    }
    public static <A> i<A, A> identity() {
        return (i<A, A>) Identity.Instance;
    }


    public static final i<Object, Boolean> NON_NULL = new i<Object, Boolean>() {
        @Override
        public Boolean call(Object obj) {
            return obj != null;
        }
    };
    public static final i<Object, Boolean> IS_NULL = new i<Object, Boolean>() {
        @Override
        public Boolean call(Object obj) {
            return obj == null;
        }
    };

    private static enum EqualTwo implements j {
        Instance;

        @Override
        public Object call(Object a, Object b) {
            return apply(a, b);
        }

        public Boolean apply(Object a, Object b) {
            return CoreUtils.equalsNullSafe(a, b);
        }
    }

    public static <A, B> j<A, B, Boolean> equalTwo() {
        return (j<A, B, Boolean>) EqualTwo.Instance;
    }

    /**
     * Compares with the null-safe equality used by equalTwo, so a null value matches only null.
     */
    public static i<Object, Boolean> equalsTo(Object value) {
        return Functions2.bindFunction1(equalTwo(), value);
    }

    /**
     * The supplier is read again on every comparison, so the target can change between calls.
     */
    public static <T> i<T, Boolean> equalsSupplier(final rx.a.h<T> supplier) {
        return new i<T, Boolean>() {
            @Override
            public Boolean call(T item) {
                return CoreUtils.equalsNullSafe(item, supplier.call());
            }
        };
    }

    public static <T> i<T, Boolean> notEqualsSupplier(final rx.a.h<T> supplier) {
        return compose(equalsSupplier(supplier), Booleans.NOT);
    }

    /**
     * Each subscription hands the emitter op bound to that downstream, so op decides what, if
     * anything, reaches it.
     */
    public static <T, R> rx.a.b<rx.a.b<? super T>> lift(final rx.a.b<rx.a.b<? super R>> emitter, final rx.a.c<rx.a.b<? super T>, R> op) {
        return new rx.a.b<rx.a.b<? super T>>() {
            @Override
            public void call(final rx.a.b<? super T> tBuilder) {
                emitter.call(Functions2.bindAction1(op, tBuilder));
            }
        };
    }

    /**
     * Items the filter rejects are dropped silently. The filter must not return null, because its
     * result is unboxed.
     */
    private static <T> rx.a.c<rx.a.b<? super T>, T> filterAction(final i<? super T, Boolean> filter) {
        return new rx.a.c<rx.a.b<? super T>, T>() {
            @Override
            public void a(rx.a.b<? super T> detailBuilder, T item) {
                if (filter.call(item)) {
                    detailBuilder.call(item);
                }
            }
        };
    }

    public static <U, T> b<U> mapInput(final i<U, T> func, final b<T> action) {
        return new b<U>() {
            @Override
            public void call(U u) {
                action.call(func.call(u));
            }
        };
    }

    /**
     * Calls run in array order. A throw stops the later actions, and an empty array does nothing.
     */
    public static <T> b<T> fanOut(final b<? super T>... actions) {
        return new b<T>() {
            @Override
            public void call(T item) {
                for (b<? super T> action : actions) {
                    action.call(item);
                }
            }
        };
    }

    public static <T, R> rx.a.h<R> mapSupplier(final rx.a.h<T> supplier, final i<T, R> func) {
        return new rx.a.h<R>() {
            @Override
            public R call() {
                return func.call(supplier.call());
            }
        };
    }

    /**
     * Stops at the first true; with no suppliers the result is false.
     */
    public static <T> rx.a.h<Boolean> anyTrue(final rx.a.h<Boolean>... suppliers) {
        return new rx.a.h<Boolean>() {
            @Override
            public Boolean call() {
                for (rx.a.h<Boolean> supplier : suppliers) {
                    if (supplier.call()) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    /**
     * Null gives false, and subclasses of type count as matches.
     */
    public static <A> i<A, Boolean> isInstance(final Class<?> type) {
        return new i<A, Boolean>() {
            @Override
            public Boolean call(A object) {
                return object != null && type.isAssignableFrom(object.getClass());
            }
        };
    }

    public static <T, R> i<T, R> fromSupplier(final rx.a.h<R> supplier) {
        return new i<T, R>() {
            @Override
            public R call(T item) {
                return supplier.call();
            }
        };
    }

    public static <A, B, C> i<A, C> compose(final i<A, B> first, final i<? super B, ? extends C> secondAndLast) {
        return new i<A, C>() {
            @Override
            public C call(A a) {
                return secondAndLast.call(first.call(a));
            }
        };
    }

    /**
     * Stops at the first false; with no predicates the result is true.
     */
    public static <T> i<T, Boolean> allTrue(final i<T, Boolean>... arr) {
        return new i<T, Boolean>() {
            @Override
            public Boolean call(T val) {
                for (i<T, Boolean> item : arr) {
                    if (!item.call(val)) {
                        return false;
                    }
                }
                return true;
            }
        };
    }

    public static <A, B, C, D> j<? super A, ? super B, D> composeBinary(
            final j<? super A, ? super B, ? extends C> first,
            final i<? super C, ? extends D> secondAndLast) {
        return new j<A, B, D>() {
            @Override
            public D call(A a, B b) {
                return secondAndLast.call(first.call(a, b));
            }
        };
    }

    public static <A, B, R> j<A, B, R> supplierBinary(final rx.a.h<? extends R> supplier) {
        return new j<A, B, R>() {
            @Override
            public R call(A a, B b) {
                return supplier.call();
            }
        };
    }

    public interface Flow<R> extends rx.a.b<rx.a.b<R>> {
        abstract Flow<R> filter(i<? super R, Boolean> filter);
        abstract a_2 subscribe(rx.a.b<R> action);
    }

    public interface SupplierFlow<R> extends Flow<R>, rx.a.h<R> {
        abstract <T> SupplierFlow<T> map(i<R, T> mapper);
    }

    public interface ActionMapper<T, R> extends rx.a.c<rx.a.b<R>, T> {
        public abstract ActionWrapper<? super T> mapAction(rx.a.b<R> action);
    }

    public interface MappingAction<T, R>
            extends ActionMapper<T, R>, i<T, R> {
        public <U> MappingAction<T, U> andThen(final i<? super R, U> func);
    }

    /**
     * Immutable: then, withMapper and filter each return a new wrapper and leave this one
     * unchanged.
     */
    public static class ActionWrapper<T> implements b<T> {

        private final b<T> action;

        ActionWrapper(b<T> action) {
            this.action = action;
        }

        public ActionWrapper<T> then(b<? super T> nextAction) {
            return wrapAction(fanOut(action, nextAction));
        }

        public <U> ActionWrapper<U> withMapper(i<U, T> mapper) {
            return new ActionWrapper<U>(mapInput(mapper, action));
        }

        public ActionWrapper<T> filter(final i<? super T, Boolean> filter) {
            return new ActionWrapper<T>(new b<T>() {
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

    public static class ValueSupplier<T> implements rx.a.h<T> {
        private final T value;

        ValueSupplier(T value) {
            this.value = value;
        }

        @Override
        public T call() {
            return value;
        }
    }

    /**
     * Nothing is emitted until call runs or the action returned by subscribe is run. Each run
     * pulls from the emitter again.
     */
    private static class FlowImpl<R> implements Flow<R> {

        private final rx.a.b<rx.a.b<? super R>> emitter;

        FlowImpl(rx.a.b<rx.a.b<? super R>> emitter) {
            this.emitter = emitter;
        }

        <T> Flow<T> lift(c<b<? super T>, R> op) {
            // Raw construction, so the element type is not checked here.
            return new FlowImpl(Functions.<T, R>lift(emitter, op));
        }

        @Override
        public final Flow<R> filter(i<? super R, Boolean> filter) {
            return lift(filterAction(filter));
        }

        @Override
        public final a_2 subscribe(b<R> action) {
            // Defers emitter.call(action) until the returned action runs.
            return bindValue(action, emitter);
        }

        @Override
        public final void call(b<R> detailBuilder) {
            emitter.call(detailBuilder);
        }
    }

    private static <R> Flow<R> flowOf(final rx.a.h<R> supplier) {
        return new FlowImpl(emitting(supplier));
    }

    /**
     * The supplier is read once per subscription call, not once in total.
     */
    public static <T> rx.a.b<rx.a.b<? super T>> emitting(final rx.a.h<T> value) {
        return new rx.a.b<rx.a.b<? super T>>() {
            @Override
            public void call(rx.a.b<? super T> detailBuilder) {
                detailBuilder.call(value.call());
            }
        };
    }


    /**
     * Every call and every subscription run reads the supplier again. map composes without reading
     * it.
     */
    public static class FunctionWrapper<R>
            implements SupplierFlow<R> {

        private final rx.a.h<R> supplier;

        public FunctionWrapper(rx.a.h<R> supplier) {
            this.supplier = supplier;
        }

        @Override
        public Flow<R> filter(i<? super R, Boolean> filter) {
            return flowOf(supplier).filter(filter);
        }

        @Override
        public <T> SupplierFlow<T> map(i<R, T> mapper) {
            return supplierOf(mapSupplier(supplier, mapper));
        }

        @Override
        public a_2 subscribe(b<R> action) {
            return bindSupplier(supplier, action);
        }

        @Override
        public void call(final b<R> detailBuilder) {
            detailBuilder.call(supplier.call());
        }

        @Override
        public R call() {
            return supplier.call();
        }
    }
    public static <R> SupplierFlow<R> supplierOf(rx.a.h<R> supplier) {
        return new FunctionWrapper<R>(supplier);
    }

    private static class FuncAdapter<T, R>
            implements MappingAction<T, R> {

        private final i<T, R> function;

        FuncAdapter(i<T, R> function) {
            this.function = function;
        }

        @Override
        public <U> MappingAction<T, U> andThen(i<? super R, U> func) {
            // Applies function first and func to its result.
            return mapping(compose(function, func));
        }

        @Override
        public ActionWrapper<? super T> mapAction(rx.a.b<R> action) {
            return wrapAction(action).withMapper(function);
        }

        @Override
        public void a(rx.a.b<R> action, T item) {
            action.call(function.call(item));
        }

        @Override
        public R call(T input) {
            return function.call(input);
        }
    }

    /**
     * Never adds checked exceptions, although Callable.call allows them.
     */
    public static <A> Callable<A> toCallable(final rx.a.h<A> supplier) {
        return new Callable<A>() {
            @Override
            public A call() {
                return supplier.call();
            }
        };
    }
}
