package com.obviro.common.binder.internal;

import com.obviro.common.binder.ConfigurationException;
import com.obviro.common.binder.Inject;
import com.obviro.common.binder.Key;
import com.obviro.common.binder.Primitives;
import com.obviro.common.binder.ProvisionException;

import java.lang.annotation.Annotation;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

/**
 * A factory that builds its target class with a constructor: the one matching the call
 * arguments when there are any, else the {@code @Inject} constructor, else the no-argument one.
 */
public abstract class ConstructionFactory<T> extends InternalFactory<T> {

  /**
   * Lets the subclasses' get methods reach the private construct.
   */
  private final IConstructionInjector<T> constructionInjector = new IConstructionInjector<T>() {
    @Override
    public T construct(InjectionContext pContext, Object pOuter, Object[] pArgs) {
      return ConstructionFactory.this.construct(pContext, pOuter, pArgs);
    }
  };

  ConstructionFactory(Class<?> pTarget, FactoryType pType) {
    super(pTarget, pType);
  }

  @Override
  T get(InjectionContext pContext, Object[] pArgs) {
    // The class stays in the context while it is built and its members injected, so a class that
    // needs itself is reported instead of recursing.
    pContext.enter(getTarget());
    try {
      return get(pContext, constructionInjector, pArgs);
    } finally {
      // Exit runs in finally, so a failed build does not leave the class marked and cause a false
      // cycle report later in the same provisioning.
      pContext.exit(getTarget());
    }
  }

  @SuppressWarnings("unchecked")
  private T construct(InjectionContext pContext, Object pOuter, Object[] pArgs) {
    Object[] _args = pArgs;
    // The enclosing instance goes first. Outer o with arguments [a, b] gives [o, a, b]; with null
    // arguments it gives [o], which then picks a matching constructor, not the @Inject one.
    if (pOuter != null) {
      _args = new Object[pArgs == null ? 1 : pArgs.length + 1];
      _args[0] = pOuter;
      if (pArgs != null)
        System.arraycopy(pArgs, 0, _args, 1, pArgs.length);
    }
    Constructor<?> _constructor;
    Object[] _params;
    // Only null arguments resolve parameters through the binder; an empty array selects the
    // no-argument constructor by matching.
    if (_args == null) {
      _constructor = defaultConstructor();
      Class<?>[] _types = _constructor.getParameterTypes();
      Annotation[][] _annotations = _constructor.getParameterAnnotations();
      _params = new Object[_types.length];
      for (int i = 0; i < _types.length; i++)
        _params[i] = getBinder().getInstance(pContext, Binder.keyFor(_types[i], _annotations[i]));
    } else {
      _constructor = matchingConstructor(_args);
      _params = Primitives.convertPrimitives(_args);
    }
    try {
      return (T) _constructor.newInstance(_params);
    } catch (InvocationTargetException e) {
      // Reports the constructor's own exception, not the reflection wrapper.
      throw new ProvisionException(Key.get(getTarget()), e.getCause());
    } catch (InstantiationException | IllegalAccessException e) {
      throw new ProvisionException(Key.get(getTarget()), e);
    }
  }

  private Constructor<?> defaultConstructor() {
    // Reflection returns constructors in no particular order, so with several @Inject constructors
    // the choice is not fixed.
    for (Constructor<?> _constructor : getTarget().getDeclaredConstructors()) {
      if (_constructor.isAnnotationPresent(Inject.class))
        return accessible(_constructor);
    }
    try {
      return accessible(getTarget().getDeclaredConstructor());
    } catch (NoSuchMethodException e) {
      throw new ConfigurationException("No @Inject or no-argument constructor in " + getTarget().getName());
    }
  }

  private Constructor<?> matchingConstructor(Object[] pArgs) {
    // The first match wins. A null argument fits every reference parameter, so overloads can make
    // the choice uncertain.
    for (Constructor<?> _constructor : getTarget().getDeclaredConstructors()) {
      if (matches(_constructor.getParameterTypes(), pArgs))
        return accessible(_constructor);
    }
    throw new ConfigurationException("No constructor of " + getTarget().getName()
        + " takes the arguments " + Arrays.toString(Primitives.convertPrimitives(pArgs)));
  }

  /**
   * A primitive parameter takes only a {@link Primitives} wrapper of its own type; other
   * parameters take null or an instance.
   */
  private static boolean matches(Class<?>[] pTypes, Object[] pArgs) {
    if (pTypes.length != pArgs.length)
      return false;
    for (int i = 0; i < pTypes.length; i++) {
      // A plain Integer never matches an int parameter, because int.class.isInstance is always
      // false; null never fits a primitive parameter.
      if (pArgs[i] instanceof Primitives.Primitive) {
        if (!pTypes[i].equals(((Primitives.Primitive) pArgs[i]).getType()))
          return false;
      } else if (pArgs[i] == null ? pTypes[i].isPrimitive() : !pTypes[i].isInstance(pArgs[i]))
        return false;
    }
    return true;
  }

  private static Constructor<?> accessible(Constructor<?> pConstructor) {
    // Package-private classes such as HibernateModule's providers are built too.
    pConstructor.setAccessible(true);
    return pConstructor;
  }
}
