/*
 * Partially applies RxJava actions and functions. Each bind method fixes the first argument, or
 * the first two in bindTwo, and returns a smaller action or function that forwards every call to
 * the original with the fixed values placed in front. The fixed values are captured at bind time,
 * and the original runs each time the wrapper is called, not when binding.
 */
package com.norvavan.video.func;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Action3;
import rx.functions.Action4;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;

public class Functions2 {

    /**
     * Yields a no-argument action, so a value can be handed to code that only accepts Action0, as
     * setAction in ObservableValue does.
     */
    public static <A>
    Action0 bindAction0(final Action1<? super A> action,
                                      final A a) {
        return new Action0() {
            @Override
            public void call() {
                action.call(a);
            }
        };
    }

    public static <A, B> Action1<B>
    bindAction1(final Action2<? super A, B> action,
                final A a) {
        return new Action1<B>() {
            @Override
            public void call(B b) {
                action.call(a, b);
            }
        };
    }

    public static <A, B, C> Action2<B, C>
    bindAction2(final Action3<A, B, C> action,
                final A a) {
        return new Action2<B, C>() {
            @Override
            public void call(B b, C c) {
                action.call(a, b, c);
            }
        };
    }

    /**
     * Binds a through bindAction3, which gives an Action3 of B, C and D, then binds b as that
     * action's first argument, leaving an Action2 of C and D.
     */
    public static <A, B, C, D> Action2<C, D>
    bindTwo(final Action4<A, B, C, D> action,
            final A a,
            final B b) {
        return bindAction2(bindAction3(action, a), b);
    }

    public static <A, B, C, D> Action3<B, C, D>
    bindAction3(final Action4<A, B, C, D> action,
                final A a) {
        return new Action3<B, C, D>() {
            @Override
            public void call(B b, C c, D d) {
                action.call(a, b, c, d);
            }
        };
    }

    public static<A, B, R> Func1<B, R> bindFunction1(final Func2<A, B, R> action,
                                                                   final A a) {
        return new Func1<B, R>() {
            @Override
            public R call(B b) {
                return action.call(a, b);
            }
        };
    }

    public static<A, B, C, R> Func2<B, C, R>
    bindFunction2(final Func3<A, B, C, R> action,
                  final A a) {
        return new Func2<B, C, R>() {
            @Override
            public R call(B b, C c) {
                return action.call(a, b, c);
            }
        };
    }
}
