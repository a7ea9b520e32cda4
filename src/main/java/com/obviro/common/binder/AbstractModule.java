package com.obviro.common.binder;

import com.obviro.common.binder.builder.NamedBindingBuilder;
import com.obviro.common.binder.builder.TargetBindingBuilder;
import com.obviro.common.binder.intercept.IMethodInterceptor;
import com.obviro.common.binder.matcher.Matcher;

import java.lang.reflect.Method;

/**
 * A module that keeps the binder it is configured into, so subclasses bind in {@link #configure()}
 * with the protected methods below.
 */
public abstract class AbstractModule implements IModule {
  /**
   * Null until configure(IBinder) runs, so the protected methods below fail with a
   * NullPointerException if called earlier, for example from a subclass constructor.
   */
  private IBinder binder;

  /**
   * {@inheritDoc}
   */
  @Override
  public void configure(IBinder pBinder) {
    binder = pBinder;
    // The binder must be stored first, because configure() calls the protected methods.
    configure();
  }

  /**
   * Registers this module's bindings.
   */
  protected abstract void configure();

  protected <T> NamedBindingBuilder<T> bind(Class<T> pClass) {
    return binder.bind(pClass);
  }

  protected <T> TargetBindingBuilder<T> bind(Key<T> pKey) {
    return binder.bind(pKey);
  }

  /**
   * The installed module binds into this same binder.
   */
  protected void install(IModule pModule) {
    binder.install(pModule);
  }

  protected void bindInterceptors(Matcher<? super Class<?>> pType,
      Matcher<? super Method> pMethod, IMethodInterceptor... pInterceptors) {
    binder.bindInterceptors(pType, pMethod, pInterceptors);
  }
}
