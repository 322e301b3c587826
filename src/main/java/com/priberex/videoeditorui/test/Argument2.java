package com.priberex.videoeditorui.test;

import rx.Observable;
import rx.functions.Func1;

/**
 * A value tagged with an {@link ArgType} telling whether it belongs to the input or the output.
 */

public class Argument2<Value> {
    public final ArgType argType;
    public final Value value;

    public Argument2(ArgType argType, Value value) {
        this.argType = argType;
        this.value = value;
    }

    /**
     * Creates an argument that is to be filtered into the output.
     *
     * @param v The value
     * @param <Value> The type of the value
     * @return The argument.
     */
    public static <Value> Argument2<Value> in(Value v) {
        return ArgType.In.argument(v);
    }

    /**
     * Func1 form of in(), for mapping plain values to In-tagged arguments.
     */
    public static <Value> Func1<Value, Argument2<Value>> toIn(){
        return new Func1<Value, Argument2<Value>>() {
            @Override
            public Argument2<Value> call(Value value) {
                return Argument2.in(value);
            }
        };
    }

    /**
     * Creates an argument that is to be filtered out of the output.
     * @param v The value
     * @param <Value> The type of the value
     * @return The argument.
     */
    public static <Value> Argument2<Value> out(Value v) {
        return ArgType.Out.argument(v);
    }

    /**
     * Func1 form of out(), for mapping plain values to Out-tagged arguments.
     */
    public static <Value> Func1<Value, Argument2<Value>> toOut(){
        return new Func1<Value, Argument2<Value>>() {
            @Override
            public Argument2<Value> call(Value value) {
                return Argument2.out(value);
            }
        };
    }

    /**
     * Drops the tag and returns the bare value.
     */
    public static <Value> Func1<Argument2<Value>, Value> getValue(){
        return new Func1<Argument2<Value>, Value>() {
            @Override
            public Value call(Argument2<Value> value) {
                return value.value;
            }
        };
    }

    /**
     * Passes only In-tagged items on, unwrapped to their values; Out-tagged items are dropped.
     */
    public static <Value> Observable.Transformer<Argument2<Value>, Value> filterIn(){
        return new Observable.Transformer<Argument2<Value>, Value>() {
            @Override
            public Observable<Value> call(Observable<Argument2<Value>> arg) {
                return arg.filter(IS_IN).map(Argument2.<Value>getValue());
            }
        };
    }

    /**
     * Passes only Out-tagged items on, unwrapped to their values; In-tagged items are dropped.
     */
    public static <Value> Observable.Transformer<Argument2<Value>, Value> filterOut(){
        return new Observable.Transformer<Argument2<Value>, Value>() {
            @Override
            public Observable<Value> call(Observable<Argument2<Value>> arg) {
                return arg.filter(IS_OUT).map(Argument2.<Value>getValue());
            }
        };
    }

    /*
     * The same tags under the names the editor's controllers use: In is a passive value (set by
     * the program, e.g. playback progress or a selected sprite), Out an active one (made by the
     * user's own gesture or typing). A view listens to the tag it does not produce, so its own
     * changes don't echo back.
     */

    /** A passive (In) value. */
    public static <Value> Argument2<Value> of(Value v) {
        return in(v);
    }

    /** A passive (In) value. */
    public static <Value> Argument2<Value> passive(Value v) {
        return in(v);
    }

    /** An active (Out) value. */
    public static <Value> Argument2<Value> active(Value v) {
        return out(v);
    }

    /** Func1 form of passive(). */
    public static <Value> Func1<Value, Argument2<Value>> toPassive() {
        return toIn();
    }

    /** Func1 form of active(), for values from the user's gestures. */
    public static <Value> Func1<Value, Argument2<Value>> wrap() {
        return toOut();
    }

    /** Func1 form of active(), for values the user typed. */
    public static <Value> Func1<Value, Argument2<Value>> valueMapper() {
        return toOut();
    }

    /** Drops the tag and returns the bare value. */
    public static <Value> Func1<Argument2<Value>, Value> unwrap() {
        return getValue();
    }

    /** Passes only passive (In) values, unwrapped. */
    public static <Value> Observable.Transformer<Argument2<Value>, Value> filterOf() {
        return filterIn();
    }

    /** Passes only passive (In) values, unwrapped, e.g. to show them in a view. */
    public static <Value> Observable.Transformer<Argument2<Value>, Value> outputFilter() {
        return filterIn();
    }

    /** Passes only active (Out) values, unwrapped. */
    public static <Value> Observable.Transformer<Argument2<Value>, Value> filterWrapped() {
        return filterOut();
    }

    /** Passes only active (Out) values, unwrapped. */
    public static <Value> Observable.Transformer<Argument2<Value>, Value> activeValues() {
        return filterOut();
    }

    /**
     * Raw-typed, so one instance serves every value type; a null argument throws.
     */
    public static final Func1<Argument2, Boolean> IS_IN = new Func1<Argument2, Boolean>() {
        @Override
        public Boolean call(Argument2 a) {
            return a.argType == ArgType.In;
        }
    };

    public static final Func1<Argument2, Boolean> IS_OUT = new Func1<Argument2, Boolean>() {
        @Override
        public Boolean call(Argument2 a) {
            return a.argType == ArgType.Out;
        }
    };

    /**
     * Tag followed by the value in brackets, for example In[2.5].
     */
    @Override
    public String toString() {
        return argType + "[" + value + "]";
    }
}
