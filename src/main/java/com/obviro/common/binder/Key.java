package com.obviro.common.binder;

import com.obviro.common.binder.internal.Validate;

import java.lang.annotation.Annotation;

/**
 * Unique identifier for an instance of a service. Simply a pair consisting of a {@link Class}
 * and an optional name.
 *
 */
public class Key<T> {
  private final Class<T> type;
  /**
   * Only set in the constructor; the cached hash below depends on it staying unchanged.
   */
  private Object name;
  /**
   * Cached because keys are immutable in practice and used heavily as map keys.
   */
  private final int hashCode;

  private Key(Class<T> pType, Object pName) {
    Validate.notNull(pType, "Key type cannot be null");
    this.type = pType;
    this.name = pName;
    hashCode = computeHashCode();
  }

  /**
   * Construct a new Key using the give class object.
   *
   * @param pType The class object
   * @return Key represented by pType
   */
  public static <T> Key<T> get(Class<T> pType) {
    return new Key<T>(pType, null);
  }

  /**
   * Construct a new Key using the give class object and name.
   *
   * @param pType The class object
   * @param pName The name
   * @return Key represented by pType + pName
   */
  public static <T> Key<T> get(Class<T> pType, Object pName) {
    return new Key<T>(pType, pName);
  }

  /**
   * Construct a new Key using the give class object and annotation.
   *
   * @param pType The class object
   * @param pAnnotation The annotation
   * @return Key represented by pType + pAnnotation
   */
  public static <T> Key<T> get(Class<T> pType, Annotation pAnnotation) {
    // Only the annotation type is kept, so two annotations of one type with different attribute
    // values give equal keys.
    return new Key<>(pType, pAnnotation.annotationType());
  }

  public Object getName() {
    return name;
  }

  public Class<T> getType() {
    return type;
  }

  @Override
  public final int hashCode() {
    return hashCode;
  }

  @Override
  public boolean equals(Object pOther) {
    if (pOther == this) {
      return true;
    }
    if (!(pOther instanceof Key)) {
      return false;
    }
    Key<?> _other = (Key) pOther;
    // Keys are equal when their types and their names, or both missing names, are.
    return name != null ? type.equals(_other.getType()) && name.equals(_other.getName())
        : type.equals(_other.getType()) && _other.getName() == null;
  }

  @Override
  public String toString() {
    return name == null ? type.toString() : type.toString() + " as " + name;
  }

  private int computeHashCode() {
    // Example: type hash 10 with name hash 3 gives 10 * 31 + 3 = 313.
    return name != null ? type.hashCode() * 31 + name.hashCode() : type.hashCode();
  }
}
