package com.obviro.common.pattern;

/**
 * An enum value with a value. This is really useful when the value will be persisted, as persisting integers in databases
 * is much more stable than persisting the element name.
 */
public interface IValueEnum<T> {

  /**
   * Return the value.
   * 
   * @return The value.
   */
  T value();

  /**
   * Static methods for resolving a constant by type and value.
   */
  static class Resolver {
    /**
     * Resolve a constant by type and value.
     * 
     * @param clazz Enum type.
     * @param value Value of the enum.
     * @return enum.
     */
    public static <T, E extends Enum<E> & IValueEnum<T>> E resolve(Class<E> clazz, T value) {

      if (clazz == null) {
        throw new NullPointerException();
      }

      // Linear scan using equals, so a null value never matches and ends in the exception below;
      // if two constants share a value the first declared one wins.
      for (E v : clazz.getEnumConstants()) {
        if (v.value().equals(value)) {
          return v;
        }
      }

      throw new IllegalArgumentException(value + " does not resolve to a constant for " + clazz.getName());
    }
  }
}
