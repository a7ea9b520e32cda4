package com.obviro.common.binder.internal;

import com.obviro.common.binder.BindingAnnotation;
import com.obviro.common.binder.ConfigurationException;
import com.obviro.common.binder.IBinder;
import com.obviro.common.binder.IBinding;
import com.obviro.common.binder.IModule;
import com.obviro.common.binder.Inject;
import com.obviro.common.binder.InjectionException;
import com.obviro.common.binder.Key;
import com.obviro.common.binder.ProvisionException;
import com.obviro.common.binder.builder.NamedBindingBuilder;
import com.obviro.common.binder.builder.TargetBindingBuilder;
import com.obviro.common.binder.intercept.IMethodInterceptor;
import com.obviro.common.binder.intercept.IMethodInvocation;
import com.obviro.common.binder.matcher.Matcher;
import com.obviro.common.binder.util.MultiMap;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The binder: installs modules, keeps their bindings and builds objects through them. It is
 * configured in its constructor; afterwards it may be used from many threads.
 */
public class Binder implements IBinder {
  /**
   * Concurrent because getBinding adds bindings for unbound concrete classes while objects are
   * served from many threads.
   */
  private final Map<Key<?>, Binding<?>> bindings = new ConcurrentHashMap<Key<?>, Binding<?>>();
  /**
   * A plain list: it is written while modules are installed and only read afterwards.
   */
  private final List<InterceptorBinding> interceptors = new ArrayList<InterceptorBinding>();

  /**
   * Installs the modules, then runs each binding's pre-injection.
   *
   * @param pModules The modules
   */
  public Binder(IModule... pModules) {
    // Every module is installed before any pre-injection runs, so pre-injection sees every
    // binding; a later module's binding of a key replaces an earlier one.
    for (IModule _module : pModules)
      install(_module);
    for (Binding<?> _binding : bindings.values())
      _binding.preInject();
  }

  @Override
  public void install(IModule pModule) {
    pModule.configure(this);
  }

  @Override
  public <T> NamedBindingBuilder<T> bind(Class<T> pClass) {
    return new BindingBuilder<T>(this, Key.get(pClass));
  }

  @Override
  public <T> TargetBindingBuilder<T> bind(Key<T> pKey) {
    return new BindingBuilder<T>(this, pKey);
  }

  @Override
  public void bindInterceptors(Matcher<? super Class<?>> pType,
      Matcher<? super Method> pMethod, IMethodInterceptor... pInterceptors) {
    interceptors.add(new InterceptorBinding(pType, pMethod, Arrays.asList(pInterceptors)));
  }

  /**
   * Returns an instance for the key.
   *
   * @throws ConfigurationException when the key is unbound and is named, an interface or an
   *             abstract class, or when the class has no usable constructor
   * @throws ProvisionException when a constructor throws
   */
  public <T> T getInstance(Key<T> pKey) {
    return getInstance(new InjectionContext(), pKey);
  }

  /**
   * Returns the key's binding; an unbound concrete class gets a binding to itself.
   */
  @SuppressWarnings("unchecked")
  public <T> IBinding<T> getBinding(Key<T> pKey) {
    Binding<T> _binding = (Binding<T>) bindings.get(pKey);
    if (_binding != null)
      return _binding;
    Class<T> _type = pKey.getType();
    // Named keys, interfaces and abstract classes cannot be built without a binding.
    if (pKey.getName() != null || _type.isInterface() || Modifier.isAbstract(_type.getModifiers()))
      throw new ConfigurationException("No binding for " + pKey);
    _binding = newBinding(pKey, new TargetFactory<T>(_type));
    // When two threads race here, both get the binding that was stored first.
    Binding<T> _earlier = (Binding<T>) bindings.putIfAbsent(pKey, _binding);
    return _earlier != null ? _earlier : _binding;
  }

  <T> T getInstance(InjectionContext pContext, Key<T> pKey) {
    // Null arguments mean the binding's own calledWith arguments are used.
    return getBinding(pKey).get(pContext, null);
  }

  /**
   * Adds a binding, replacing an earlier one of the same key.
   */
  <T> Binding<T> add(Key<T> pKey, InternalFactory<T> pFactory) {
    Binding<T> _binding = newBinding(pKey, pFactory);
    bindings.put(pKey, _binding);
    return _binding;
  }

  private <T> Binding<T> newBinding(Key<T> pKey, InternalFactory<T> pFactory) {
    // The factory needs the binder before it serves any object.
    pFactory.setBinder(this);
    return new Binding<T>(this, pKey, pFactory);
  }

  /**
   * Sets the {@code @Inject} instance fields of the object and its superclasses.
   */
  void injectMembers(InjectionContext pContext, Object pObject) {
    // Walks up to Object, so inherited @Inject fields are set too; static fields are skipped.
    for (Class<?> _class = pObject.getClass(); _class != null; _class = _class.getSuperclass()) {
      for (Field _field : _class.getDeclaredFields()) {
        if (!_field.isAnnotationPresent(Inject.class) || Modifier.isStatic(_field.getModifiers()))
          continue;
        // Resolved in the same context, so a cycle through fields is reported.
        Object _value = getInstance(pContext, keyFor(_field.getType(), _field.getAnnotations()));
        try {
          _field.setAccessible(true);
          _field.set(pObject, _value);
        } catch (IllegalAccessException e) {
          throw new ProvisionException("Cannot inject " + _field, e);
        }
      }
    }
  }

  /**
   * The key of a field or parameter: named by its binding annotation, if it has one.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  static Key<?> keyFor(Class<?> pType, Annotation[] pAnnotations) {
    // The first binding annotation found decides the name; any others are ignored.
    for (Annotation _annotation : pAnnotations) {
      if (_annotation.annotationType().isAnnotationPresent(BindingAnnotation.class))
        return Key.get((Class) pType, _annotation);
    }
    return Key.get(pType);
  }

  /**
   * Wraps an object built for an interface key in a proxy running the matching interceptors,
   * in the order bound; returns the object itself when none match.
   */
  <T> T intercept(Key<T> pKey, final T pObject) {
    Class<T> _type = pKey.getType();
    // Only interface keys, because a JDK proxy can implement interfaces but cannot extend a class.
    // A null object passes through.
    if (interceptors.isEmpty() || pObject == null || !_type.isInterface())
      return pObject;
    Class<?> _class = pObject.getClass();
    final MultiMap<Method, IMethodInterceptor> _chains = new MultiMap<Method, IMethodInterceptor>();
    boolean _intercepted = false;
    for (Method _method : _type.getMethods()) {
      Method _implementation;
      try {
        // Matchers see the public method of the concrete class, so annotations on the
        // implementation count, not those on the interface method.
        _implementation = _class.getMethod(_method.getName(), _method.getParameterTypes());
      } catch (NoSuchMethodException e) {
        continue;
      }
      for (InterceptorBinding _binding : interceptors) {
        // The type matcher is tested against the object's class, not the key type.
        if (_binding.type.matches(_class) && _binding.method.matches(_implementation)) {
          // Each matching binding adds all its interceptors, in the order they were bound.
          _chains.putAll(_method, _binding.interceptors);
          _intercepted = true;
        }
      }
    }
    if (!_intercepted)
      return pObject;
    // The proxy implements only the key interface, so casting it to the concrete class fails.
    return _type.cast(Proxy.newProxyInstance(_type.getClassLoader(), new Class<?>[] {_type},
        new InvocationHandler() {
          @Override
          public Object invoke(Object pProxy, Method pMethod, Object[] pArgs) throws Throwable {
            // Object's equals, hashCode and toString, and unmatched methods, have no chain and go
            // straight to the object.
            List<IMethodInterceptor> _chain = _chains.get(pMethod);
            // Unchecked exceptions pass as they are. A checked one passes only when the method
            // declares it; otherwise it is wrapped rather than left to become an
            // UndeclaredThrowableException.
            try {
              if (_chain == null)
                return invokeTarget(pObject, pMethod, pArgs);
              return new Invocation(pObject, pMethod, pArgs, _chain, 0).proceed();
            } catch (RuntimeException | Error e) {
              throw e;
            } catch (Throwable e) {
              for (Class<?> _declared : pMethod.getExceptionTypes()) {
                if (_declared.isInstance(e))
                  throw e;
              }
              throw new InjectionException("Undeclared exception from " + pMethod, e);
            }
          }
        }));
  }

  private static Object invokeTarget(Object pTarget, Method pMethod, Object[] pArgs) throws Throwable {
    try {
      return pMethod.invoke(pTarget, pArgs);
    } catch (InvocationTargetException e) {
      // Unwrapped so interceptors and callers see the method's own exception.
      throw e.getCause();
    }
  }

  /**
   * One call going through the chain of interceptors, the method last.
   */
  private static class Invocation implements IMethodInvocation {
    /**
     * Immutable: each proceed builds the next step. An interceptor that calls proceed twice runs
     * the rest of the chain, and the method, twice; one that never calls it skips the method.
     */
    private final Object target;
    private final Method method;
    private final Object[] args;
    private final List<IMethodInterceptor> chain;
    private final int index;

    Invocation(Object pTarget, Method pMethod, Object[] pArgs, List<IMethodInterceptor> pChain, int pIndex) {
      target = pTarget;
      method = pMethod;
      args = pArgs;
      chain = pChain;
      index = pIndex;
    }

    @Override
    public Method getMethod() {
      return method;
    }

    @Override
    public Object proceed() throws Throwable {
      // Past the last interceptor, index equals the chain size and the method itself runs.
      if (index < chain.size())
        return chain.get(index).invoke(new Invocation(target, method, args, chain, index + 1));
      return invokeTarget(target, method, args);
    }
  }

  /**
   * Both matchers must match for these interceptors to apply.
   */
  private static class InterceptorBinding {
    final Matcher<? super Class<?>> type;
    final Matcher<? super Method> method;
    final List<IMethodInterceptor> interceptors;

    InterceptorBinding(Matcher<? super Class<?>> pType, Matcher<? super Method> pMethod,
        List<IMethodInterceptor> pInterceptors) {
      type = pType;
      method = pMethod;
      interceptors = pInterceptors;
    }
  }
}
