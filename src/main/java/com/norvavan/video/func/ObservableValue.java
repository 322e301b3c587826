/*
 * Holds one mutable value and pushes each new value both to Rx observers through a BehaviorSubject
 * and to a list of callback subscribers. Subscribers are added by the subscribe methods and
 * removed through the Subscription they return. Every setter reaches setWithSource, which stores
 * the value and notifies while holding this object's lock. A subscriber whose referent equals the
 * change's source is skipped, which lets bindTo and combineWith link two values both ways without
 * echoing a change back.
 */
package com.norvavan.video.func;

import com.norvavan.video.binding.rx.Observables;
import com.norvavan.video.util.CoreUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import rx.Observable;
import rx.Subscription;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Action2;
import rx.functions.Func0;
import rx.subjects.BehaviorSubject;
import rx.subscriptions.CompositeSubscription;

public class ObservableValue<V> {
  private final List<Action1<? super V>> subscribers = new ArrayList<>();
  private final BehaviorSubject<V> subject;
  private V value;

  /**
   * Scratch sets reused by each setWithSource call and cleared at its start; because they are
   * sets, each action is notified at most once per change, in no fixed order.
   */
  private final Set<Action1<? super V>> removals = new HashSet<>();
  private final Set<Action1<? super V>> notifications = new HashSet<>();

  public ObservableValue(V initial) {
    this.subject = BehaviorSubject.create();
    this.value = initial;
    // Seeds the subject so an observer of asObservable receives the initial value at once.
    subject.onNext(value);
  }

  // drops subscribers whose weak referent is gone and skips the one whose referent caused the change
  private void collectSubscriber(Action1<? super V> sub,
                                 Object source,
                                 Set<Action1<? super V>> notify,
                                 Set<Action1<? super V>> removals) {
    WeakAction action = CoreUtils.cast(WeakAction.class, sub);
    if (action != null && !action.isAlive()) {
      removals.add(sub);
    } else if (!isSameReferent(sub, source)) {
      notify.add(sub);
    }
  }

  /**
   * Subscribers that do not implement HasReferent never match a source.
   */
  private boolean isSameReferent(Object thing, Object referent) {
    return (thing instanceof HasReferent) ?
           CoreUtils.equalsNonNull(((HasReferent) thing).getReferent(), referent) :
           false;
  }

  public static <T, D extends T> ObservableValue<T> of(D value)
  {
    return new ObservableValue<>(value);
  }

  public V getValue() {
    return value;
  }

  public V get() {
    return getValue();
  }

  public Observable<V> observe() {
    return asObservable();
  }

  public Action1<V> setter() {
    return asSetter();
  }

  public Subscription bindTo(final ObservableValue<V> other) {
    return bindTo(other, true);
  }

  /**
   * Pushes this value into other on each change and passes this as the source, so other skips its
   * own subscribers whose referent is this and a reverse binding made by other.bindTo(this) does
   * not echo the value back. With requireValueInequality the push is also skipped when other
   * already holds an equal value.
   */
  public Subscription bindTo(final ObservableValue<V> other, final boolean requireValueInequality) {
    return subscribe(new ReferencingSubscriber<V>() {
                       @Override
                       public Object getReferent() {
                         return other;
                       }

                       @Override
                       public void call(V vTo1) {
                         if (!requireValueInequality ||
                             !CoreUtils.equalsNullSafe(other.value, vTo1)) {
                             other.setWithSource(vTo1, ObservableValue.this);
                         }
                       }
                     });
  }

  public <U> Subscription subscribe(U context, Action2<U, V> action)
  {
    return subscribe(context, action, true);
  }

  public <U> Subscription subscribe(U context, Action2<U, V> action, boolean invokeNow)
  {
    // Only a weak reference to context is kept, so the subscription does not keep it alive; once
    // it is collected, the next change removes this subscriber.
    final WeakAction<U, V> sub = new WeakAction<>(new WeakReference<>(context), action);
    synchronized (this) {
      subscribers.add(sub);
      if (invokeNow) {
        action.call(context, value);
      }
    }
    return new Observables.ActionSubscription() {
      @Override
      public void onUnsubscribe() {
        synchronized (ObservableValue.this) {
          subscribers.remove(sub);
        }
      }
    };
  }

  public Subscription subscribe(final Action1<? super V> subscriber)
  {
    return subscribe(subscriber, true);
  }

  public Subscription subscribe(final Action1<? super V> subscriber, boolean invokeNow)
  {
    synchronized (this) {
      subscribers.add(subscriber);
      if (invokeNow) {
        subscriber.call(value);
      }
    }
    return new Observables.ActionSubscription() {
      @Override
      public void onUnsubscribe() {
        synchronized (ObservableValue.this) {
          subscribers.remove(subscriber);
        }
      }
    };
  }

  public void set(V value)
  {
    setWithSource(value, null);
  }

  public void setWithSource(V value, Object source)
  {
    synchronized (this) {
      this.value = value;
      notifications.clear();
      removals.clear();
      subject.onNext(value);
      for (Action1<? super V> sub : subscribers) {
        collectSubscriber(sub, source, notifications, removals);
      }
      subscribers.removeAll(removals);
      // Iterates over a copy, so a callback that sets this value again cannot disturb this loop;
      // such a call re-enters the lock and clears notifications.
      for (Action1<? super V> sub : new ArrayList<>(notifications)) {
        sub.call(value);
      }
    }
  }

  private interface ReferencingSubscriber<T> extends HasReferent, Action1<T> {}

  public Observable<V> asObservable()
  {
    return subject;
  }

  public Subscription bindFrom(ObservableValue<V> other) {
    return bindFrom(other, true);
  }

  public Subscription bindFrom(final ObservableValue<V> other, final boolean requireValueInequality) {
    return subscribe(other, new Action2<ObservableValue<V>, V>() {
      @Override
      public void call(ObservableValue<V> vObservableValue, V vFrom2) {
        if (!requireValueInequality ||
            !CoreUtils.equalsNullSafe(other.value, vFrom2)) {
          vObservableValue.setWithSource(vFrom2, this);
        }
      }
    });
  }

  public void setIfChanged(V value) {
    synchronized (this)
    {
      // The lock is reentrant, so the nested setWithSource call proceeds on the same thread.
      if (!CoreUtils.equalsNullSafe(value, this.value)) {
        setWithSource(value, null);
      }
    }
  }

  public Func0<V> asSupplier() {
    return ValueAdapters.valueSupplier(this);
  }

  public Subscription combineWith(ObservableValue<V> other) {
    return combineWith(other, true);
  }

  /**
   * Both bindings run at once on subscribing. The first copies this value into other; the reverse
   * one then finds the two values equal. This object's value therefore wins: if a holds 1 and b
   * holds 2, both hold 1 after a.combineWith(b).
   */
  public Subscription combineWith(ObservableValue<V> other, boolean requireValueInequality)
  {
    CompositeSubscription subscription = new CompositeSubscription();
    subscription.add(bindTo(other, requireValueInequality));
    subscription.add(other.bindTo(this, requireValueInequality));

    return subscription;
  }

  /**
   * The value is fixed when setAction is called; each later run sets it again and notifies
   * subscribers even if the value is unchanged.
   */
  public Action0 setAction(V value) {
    return Functions2.bindAction0(asSetter(), value);
  }

  public Action1<V> asSetter() {return ValueAdapters.valueSetter(this);}
}
