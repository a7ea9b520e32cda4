package com.obviro.common.pattern;

/**
 * A property that delegates the actual storage of the value to the owner.
 */
public interface IDelegatingProperty<T> extends IProperty<T> {

  /**
   * Return the value of the property.
   * 
   * @param instance The owner instance.
   * @return The property value.
   */
  T get(Object instance);

  /**
   * Set the value of the property.
   * 
   * @param t The value.
   * @param instance The owner instance.
   */
  void set(T t, Object instance);

}
