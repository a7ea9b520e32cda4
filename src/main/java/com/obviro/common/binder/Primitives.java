/*
 * Wraps primitive values together with their primitive type so argument lists can carry them as
 * objects and later be unwrapped. The of factories box a value and record its primitive class.
 * classFor maps a primitive class to its wrapper, which equals uses to compare a wrapper against a
 * raw boxed value. convertPrimitives turns wrapped arguments back into their boxed values.
 */
package com.obviro.common.binder;

/**
 * This class is used to wrap parameter primitives to work with {@link
 * com.obviro.common.binder.builder.ParamsBindingBuilder#calledWith(Object[]) }
 * <p/>
 */
public final class Primitives {

  private Primitives() {
  }

  /**
   * Holds the boxed value and the primitive class it came from, such as int.class for of(5).
   */
  public static class Primitive {
    private final Class<?> primitiveType;
    private final Object primitive;

    private Primitive(Object pPrimitive, Class<?> pPrimitiveType) {
      primitive = pPrimitive;
      primitiveType = pPrimitiveType;
    }

    @Override
    public boolean equals(Object pObject) {
      // Compares against the boxed value and its wrapper class, so Primitive.of(1) equals Integer
      // 1 and Primitive.of(1) but not Long 1; pObject must not be null.
      if (pObject instanceof Primitive)
        return primitive.equals(((Primitive) pObject).primitive);
      return pObject.equals(primitive) && pObject.getClass().equals(classFor(primitiveType));
    }

    @Override
    public int hashCode() {
      // Uses the boxed value's hash so a wrapper hashes like the raw boxed value it equals.
      return primitive.hashCode();
    }

    public Object getPrimitive() {
      return primitive;
    }

    public Class<?> getType() {
      return primitiveType;
    }
  }

  /**
   * Retrieve the class equivalent for a primitive type.
   *
   * @param pPrimitiveType The primitive type
   * @return The type
   */
  public static Class<?> classFor(Class<?> pPrimitiveType) {
    // Returns null for void.class and for any class that is not primitive.
    if (pPrimitiveType.equals(int.class))
      return Integer.class;
    else if (pPrimitiveType.equals(boolean.class))
      return Boolean.class;
    else if (pPrimitiveType.equals(long.class))
      return Long.class;
    else if (pPrimitiveType.equals(char.class))
      return Character.class;
    else if (pPrimitiveType.equals(byte.class))
      return Byte.class;
    else if (pPrimitiveType.equals(short.class))
      return Short.class;
    else if (pPrimitiveType.equals(float.class))
      return Float.class;
    else if (pPrimitiveType.equals(double.class))
      return Double.class;
    else return null;
  }

  /**
   * Returns a new array of the same length; for example [Primitives.of(2), "x"] becomes [Integer
   * 2, "x"], and the input array is left unchanged.
   */
  public static Object[] convertPrimitives(Object[] pArgs) {
    Object[] _result = new Object[pArgs.length];
    for (int i = 0; i < _result.length; i++) {
      if (pArgs[i] instanceof Primitive)
        _result[i] = ((Primitive)pArgs[i]).getPrimitive();
      else
        _result[i] = pArgs[i];
    }
    return _result;
  }

  /**
   * Each overload autoboxes its argument, so of(7) holds an Integer paired with int.class.
   */
  public static Object of(int pPrimitive) {
    return new Primitive(pPrimitive, int.class);
  }

  public static Object of(boolean pPrimitive) {
    return new Primitive(pPrimitive, boolean.class);
  }

  public static Object of(long pPrimitive) {
    return new Primitive(pPrimitive, long.class);
  }

  public static Object of(char pPrimitive) {
    return new Primitive(pPrimitive, char.class);
  }

  public static Object of(byte pPrimitive) {
    return new Primitive(pPrimitive, byte.class);
  }

  public static Object of(short pPrimitive) {
    return new Primitive(pPrimitive, short.class);
  }

  public static Object of(float pPrimitive) {
    return new Primitive(pPrimitive, float.class);
  }

  public static Object of(double pPrimitive) {
    return new Primitive(pPrimitive, double.class);
  }

}
