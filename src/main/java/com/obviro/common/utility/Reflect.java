package com.obviro.common.utility;

import java.lang.reflect.Field;

/**
 * Small reflection helper, for example {@code Reflect.on(type).fields().named("oid")}.
 */
public final class Reflect {

  private final Class<?> type;

  private Reflect(Class<?> pType) {
    type = pType;
  }

  /**
   * @param pType the class looked into
   * @return a helper over the class
   */
  public static Reflect on(Class<?> pType) {
    return new Reflect(pType);
  }

  /**
   * @return the fields of the class and its superclasses
   */
  public Fields fields() {
    return new Fields(type);
  }

  /**
   * The fields of a class and its superclasses.
   */
  public static final class Fields {

    private final Class<?> type;

    private Fields(Class<?> pType) {
      type = pType;
    }

    /**
     * Finds the field of that name declared on the class or, failing that, the nearest superclass.
     *
     * @param pName the field name
     * @return the field, or null if no class declares one of that name
     */
    public Field named(String pName) {
      // Walks up from the class itself, so a field redeclared in a subclass hides the one above
      // it. Private fields are found too, but interfaces are never searched.
      for (Class<?> _class = type; _class != null; _class = _class.getSuperclass()) {
        for (Field _field : _class.getDeclaredFields()) {
          if (_field.getName().equals(pName))
            return _field;
        }
      }
      // Reached when no class up to Object declares the name; callers must check for null.
      return null;
    }
  }
}
