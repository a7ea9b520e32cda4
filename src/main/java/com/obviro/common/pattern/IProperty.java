package com.obviro.common.pattern;

/**
 * A property (think Java property pattern).
 */
public interface IProperty<T> {

  /**
   * Return the name of the property.
   * 
   * @return The property name.
   */
  String name();

  /**
   * Return the value of the property.
   * 
   * @return The property value.
   */
  T get();

  /**
   * Set the value of the property.
   * 
   * @param t The value.
   */
  void set(T t);

}
