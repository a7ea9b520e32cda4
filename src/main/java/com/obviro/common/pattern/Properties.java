package com.obviro.common.pattern;

import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;

/**
 * Utility methods for properties.
 */
public final class Properties {
  /**
   * Constructor (prevent construction).
   */
  private Properties() {
    super();
  }

  /**
   * Base class.
   * 
   * @param <T> The type of the property.
   */
  private static abstract class MemberProperty<M extends Member, T> implements IDelegatingProperty<T> {
    /**
     * Subclasses supply get(Object) and set(T, Object); the no-instance forms are refused because
     * the value lives in an owner object.
     */
    M member;

    MemberProperty(M m) {
      member = m;
    }

    @Override
    public String name() {
      return member.getName();
    }

    @Override
    public T get() {
      throw new UnsupportedOperationException("Use get(Object) instead");
    }

    @Override
    public void set(T t) {
      throw new UnsupportedOperationException("Use set(T, Object) instead");
    }

  }

  /**
   * Create an {@link IDelegatingProperty} for a field.
   * 
   * @param field The field reference.
   * @return The property.
   */
  @SuppressWarnings("unchecked")
  public static <T> IDelegatingProperty<T> forField(final Field field) {
    return new MemberProperty<Field, T>(field) {
      @Override
      public T get(Object instance) {
        try {
          // Any access failure, including a wrong owner type or an inaccessible field, yields
          // null, which cannot be told apart from a stored null.
          return (T) field.get(instance);
        }
        catch (Exception e) {
          return null;
        }
      }

      @Override
      public void set(T t, Object instance) {
        try {
          // Failures are swallowed, so a write that cannot happen leaves the field unchanged
          // without any signal.
          field.set(instance, t);
        }
        catch (Exception e) {
        }
      }
    };
  }

  /**
   * Create an {@link IDelegatingProperty} for the getter method of a property. The setter form is not supported.
   * 
   * @param method The method reference.
   * @return The property.
   */
  @SuppressWarnings("unchecked")
  public static <T> IDelegatingProperty<T> forMethod(final Method method) {
    return new MemberProperty<Method, T>(method) {
      @Override
      public T get(Object instance) {
        try {
          // A null argument array invokes the getter with no arguments; any failure, including one
          // thrown by the getter, gives null.
          return (T) method.invoke(instance, (Object[]) null);
        }
        catch (Exception ignored) {
          return null;
        }
      }

      @Override
      public void set(T t) {
        throw new UnsupportedOperationException("Method properties cannot set a value");
      }

      @Override
      public void set(T t, Object instance) {
        throw new UnsupportedOperationException("Method properties cannot set a value");
      }
    };
  }

}
