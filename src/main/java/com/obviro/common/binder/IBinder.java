package com.obviro.common.binder;

import com.obviro.common.binder.builder.NamedBindingBuilder;
import com.obviro.common.binder.builder.TargetBindingBuilder;
import com.obviro.common.binder.intercept.IMethodInterceptor;
import com.obviro.common.binder.matcher.Matcher;

import java.lang.reflect.Method;

/**
 * Maps a set of interface to implementation class or object bindings.
 */
public interface IBinder {

  /**
  * Install a module
  */
  void install(IModule pModule);

  /**
   * Returns a binding builder used to build a binding for Key<T>.
   *
   * @param pClass The class identifier
   */
  <T> NamedBindingBuilder<T> bind(Class<T> pClass);

  /**
   * Returns a binding builder used to build a binding for Key<T>.
   *
   * @param pKey The class identifier
   */
  <T> TargetBindingBuilder<T> bind(Key<T> pKey);

  /**
   * Binds a method interceptor to a group of classes and methods. Interceptors are invoked in the
   * order they are bound.
   *
   * @param pType Matches classes the interceptor should apply to. For example, {@code
   *            only(Foo.class)} will match {@code Foo}, but not objects that need to be injected
   *            into a {@code Foo} instance.
   * @param pMethod Matches methods the interceptor should apply to. For example, {@code
   *            annotatedWith(Transactional.class)}.
   * @param pInterceptors The interceptors to bind. The interceptors are called in the order they
   *            are bound.
   */
  void bindInterceptors(Matcher<? super Class<?>> pType,
      Matcher<? super Method> pMethod, IMethodInterceptor... pInterceptors);

}
