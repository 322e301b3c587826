package com.norvavan.video.util;

/**
 * Provides Optional values similar to the Java 8 version.
 *
 * @param <T> the type of the contained object.
 */
public abstract class Optional2<T> {

  /**
   * Creates an Optional instance from the provided values. Any null values will be skipped
   * when resolving the contained value of the Optional. Use this only when fallbacks are
   * implicitly valid.
   */
  @SafeVarargs
  public static <T> Optional2<T> of(T... args) {
    // Holds the first non-null argument, or is empty. Example: of(null, "a", "b") holds "a".
    if (args.length == 0) {
      return empty();
    } else {
      Optional2<T> result = ofNullable(args[0]);
      for (int i = 1; i < args.length; ++i) {
        result = result.or(args[i]);
      }
      return result;
    }
  }

  /**
   * Creates an empty optional.
   */
  public static <T> Optional2<T> empty() {
    // Returns Empty.INSTANCE for every T.
    return Empty.INSTANCE;
  }

  /**
   * Returns an Optional describing the given value, if non-null, otherwise returns an empty
   * Optional.
   */
  public static <T> Optional2<T> ofNullable(T value) {
    // A null value gives an empty Optional instead of throwing.
    return value == null ? empty() : new PresentOptional<>(value);
  }

  /**
   * Returns an Optional wrapping the given value.
   *
   * @throws RuntimeException if value is null
   */
  public static <T> Optional2<T> ofNonNull(T value) {
    return new PresentOptional<>(Preconditions.requireNonNull(value));
  }

  /**
   * @return this Optional if it has a value, the value of f otherwise
   */
  abstract Optional2<T> or(T f);

  /**
   * @return an Optional describing the result of applying a function to the value of this Optional,
   *     if a value is present, otherwise an empty Optional.
   *
   * @throws RuntimeException if the mapping function returns null
   */
  public <U> Optional2<U> map(rx.functions.Func1<T, U> mapper) {
    // The mapped result goes through PresentOptional, which throws if it is null.
    return !isPresent() ? empty() : new PresentOptional<>(mapper.call(get()));
  }

  /**
   * @return true if value is present
   */
  public abstract boolean isPresent();

  /**
   * @return the contained value, if present
   */
  public abstract T get();

  /**
   * @return the contained value if present, otherwise other
   */
  public abstract T orElse(T other);

  /**
   * A null from get prints as an empty string.
   */
  @Override
  public String toString() {
    T value = get();
    return value != null ? value.toString() : "";
  }
}
