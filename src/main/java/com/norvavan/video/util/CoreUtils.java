/*
 * Static helpers for arithmetic, collection traversal, casting, float arrays and freeing direct
 * buffers, built around rx function types.
 */
package com.norvavan.video.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CoreUtils {
  /**
   * m is the starting value, so max(1, 3, 2) is 3, and max(5) with no further arguments is 5.
   */
  public static double max(double m, double... obs) {
    for (double ob : obs) {
      m = Math.max(m, ob);
    }
    return m;
  }

  /**
   * t outside 0..1 extrapolates: lerp(0, 10, 1.5) is 15.
   */
  public static float lerp(float a, float b, float t) {
    return a + (b - a) * t;
  }

  /**
   * Euclid's algorithm: gcd(12, 8) -> gcd(8, 4) -> gcd(4, 0) = 4. A q of zero or below ends the
   * recursion and returns p unchanged.
   */
  public static int gcd(int p, int q) {
    if (q > 0) {
      return gcd(q, p % q);
    } else {
      return p;
    }
  }

  /**
   * Returns null instead of throwing when t is not an instance of cls; a null t also gives null.
   */
  public static <T, U> T cast(Class<T> cls, U t) {
    T ret = null;
    try {
      ret = cls.cast(t);
    } catch (ClassCastException unused) {
      // intended
    }
    return ret;
  }

  /**
   * Logs "id = value" at error level under the thumbnail tag, then passes the value through so a
   * call can wrap an expression.
   */
  public static <T> T logAndReturn(String id, T value) {
    Logger.logError("thumbnail", id + " = " + value);
    return value;
  }

  /**
   * Left fold: with initial 0 and addition, [1, 2, 3] gives ((0 + 1) + 2) + 3 = 6. Empty input
   * returns initial.
   */
  public static <U, T> U fold(Collection<T> items, U initial, rx.functions.Func2<U, T, U> action) {
    U first = initial;
    for (T t : items) {
      first = action.call(first, t);
    }
    return first;
  }

  /**
   * Returns the first match in iteration order, or null if nothing matches.
   */
  public static <T> T find(Collection<T> objects, rx.functions.Func1<T, Boolean> predicate) {
    for (T object : objects) {
      if (predicate.call(object)) {
        return object;
      }
    }
    return null;
  }

  /**
   * Seeds with the first element instead of an initial value. Empty input gives null, and a single
   * element is returned without calling the reducer.
   */
  public static <T, U extends T> T reduce(Collection<U> source, rx.functions.Func2<T, U, T> reducer) {
    if (source.isEmpty()) {
      return null;
    } else if (source.size() == 1) {
      return Lists2.first(source);
    } else {
      Iterator<U> it = source.iterator();
      T first = it.next();
      while (it.hasNext()) {
        first = reducer.call(first, it.next());
      }
      return first;
    }
  }


  /**
   * Throws IndexOutOfBoundsException on an empty list because the index is -1; replaceLast returns
   * null in that case instead.
   */
  public static <T> T removeLast(List<T> list) {
    return list.remove(list.size() - 1);
  }

  public static <T> T replaceLast(List<T> list, T newItem) {
    if (list.isEmpty()) {
      return null;
    } else {
      int listPos = list.size() - 1;
      T last = list.get(listPos);
      list.set(listPos, newItem);
      return last;
    }
  }

  /**
   * Results go into a LinkedList, so indexed access on the result is linear.
   */
  public static <T, U> List<U> map(Iterable<T> source, rx.functions.Func1<T, U> mapper) {
    List<U> result = new LinkedList<>();
    for (T t : source) {
      result.add(mapper.call(t));
    }
    return result;
  }

  public static <T> List<T> filter(List<T> source, rx.functions.Func1<? super T, Boolean> condition) {
    List<T> result = new ArrayList<>();
    for (T t : source) {
      if (condition.call(t)) {
        result.add(t);
      }
    }
    return result;
  }

  public static <T> void forEach(Iterable<T> source, rx.functions.Action1<? super T> action) {
    for (T t : source) {
      action.call(t);
    }
  }


  /**
   * Frees a direct buffer's native memory at once by reflectively calling its cleaner() and then
   * that object's clean(). A non-direct buffer fails the check with a RuntimeException. getMethod
   * throws NoSuchMethodException if the buffer class has no public cleaner method.
   */
  public static void releaseDirectBuffer(ByteBuffer toBeDestroyed)
      throws IllegalAccessException, InvocationTargetException, NoSuchMethodException {
    Preconditions.checkMessage(toBeDestroyed.isDirect(), "toBeDestroyed isn't direct!");
    Method cleanerMethod = toBeDestroyed.getClass().getMethod("cleaner");
    cleanerMethod.setAccessible(true);
    Object cleaner = cleanerMethod.invoke(toBeDestroyed);
    Method cleanMethod = cleaner.getClass().getMethod("clean");
    cleanMethod.setAccessible(true);
    cleanMethod.invoke(cleaner);
  }

  /**
   * Two nulls count as equal here, unlike equalsNonNull, which is false whenever either side is
   * null.
   */
  public static boolean equalsNullSafe(Object lhs, Object rhs) {
    return lhs == null ? rhs == null : lhs.equals(rhs);
  }

  public static float[] copyOf(float[] input) {
    float[] result = new float[input.length];
    System.arraycopy(input, 0, result, 0, input.length);
    return result;
  }

  /**
   * Element-wise lerp: t = 0.5 on [0, 10] and [2, 20] gives [1, 15]. Unequal lengths throw a
   * RuntimeException.
   */
  public static float[] lerpArray(float[] a, float[] b, float t) {
    Preconditions.check(a.length == b.length);
    float[] result = new float[a.length];
    for (int i = 0; i < a.length; ++i) {
      result[i] = CoreUtils.lerp(a[i], b[i], t);
    }
    return result;
  }

  /**
   * Drops null mapper results, so the output can be shorter than the input.
   */
  public static <T, U> List<U> mapNonNull(List<T> source, rx.functions.Func1<T, U> mapper) {
    List<U> result = new ArrayList<>();
    for (T t : source) {
      U u = mapper.call(t);
      if (u != null) {
        result.add(u);
      }
    }
    return result;
  }

  public static boolean equalsNonNull(Object a, Object b) {
    return a != null && b != null && a.equals(b);
  }
}
