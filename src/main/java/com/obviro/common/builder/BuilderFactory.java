/*
 * Creates a dynamic proxy that implements a caller's builder interface around an existing object.
 * Each one-argument call on the proxy writes its argument into the object and returns the proxy,
 * so calls chain. The value is written either straight into the field named like the method, or
 * through the matching setter. build hands back the wrapped object.
 */
package com.obviro.common.builder;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class BuilderFactory {

  private static class BuilderHandler<T> implements InvocationHandler {

    private final IBuilder.BuilderType builderType;
    private final T object;

    public BuilderHandler(IBuilder.BuilderType pBuilderType, T pObject) {
      super();
      builderType = pBuilderType;
      object = pObject;
    }

    @Override
    public Object invoke(Object pProxy, Method pMethod, Object[] pArgs)
        throws Exception {
      String _methodName = pMethod.getName();
      // build is checked before anything else, so it returns the object whatever arguments it was
      // declared with.
      if ("build".equals(_methodName))
        return object;
      // toString, hashCode and equals answer for the proxy itself.
      if (Object.class.equals(pMethod.getDeclaringClass()))
        return "equals".equals(_methodName) ? pProxy == pArgs[0] : pMethod.invoke(this, pArgs);
      // Any other call without arguments is rejected. In field mode only the first argument is
      // used.
      if (pMethod.getParameterTypes().length == 0)
        throw new UnsupportedOperationException(
            "Builder method must contain one parameter");
      if (IBuilder.BuilderType.FieldBuilder.equals(builderType)) {
        Field _field = null;
        try {
          // getDeclaredField searches only the object's own class, so fields inherited from a
          // superclass are not found.
          _field = object.getClass().getDeclaredField(_methodName);
        } catch (Exception e) {
          throw new UnsupportedOperationException("Could not find field "
              + _methodName);
        }
        // This lets private fields be written as well.
        _field.setAccessible(true);
        _field.set(object, pArgs[0]);
      } else {
        // A method name is turned into a setter name, for example name becomes setName, while a
        // name already starting with set is used unchanged.
        String _setter = _methodName;
        if (!_methodName.startsWith("set")) {
          _setter = "set" + _methodName.substring(0, 1).toUpperCase()
              + _methodName.substring(1);          
        }
        try {
          // java.beans.Statement finds a public method by name and the runtime types of all the
          // arguments, then calls it.
          java.beans.Statement _statement =
              new java.beans.Statement(object, _setter, pArgs);
          _statement.execute();
        } catch (Exception e) {
          throw new UnsupportedOperationException(object.getClass()
              + " is not public or does not contain method " + _setter);
        }
      }
      return pProxy;
    }
  }

  @SuppressWarnings("unchecked")
  public static <T, B extends IBuilder<T>> B create(IBuilder.BuilderType pBuilderType,
      T pObject, Class<B> pBuilder) {
    // The proxy is defined in the builder interface's class loader. Proxy accepts only interfaces,
    // so pBuilder must be one.
    return (B) Proxy.newProxyInstance(pBuilder.getClassLoader(),
        new Class<?>[] {pBuilder}, new BuilderHandler<T>(
            pBuilderType, pObject));
  }

}
