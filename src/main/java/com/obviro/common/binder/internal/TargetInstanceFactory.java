/*
 * Serves one pre-built object instead of constructing new ones. The two-argument get and every
 * provider return that same instance. preInject injects its members once, using a fresh
 * InjectionContext.
 */
package com.obviro.common.binder.internal;

import com.obviro.common.binder.IProvider;

public class TargetInstanceFactory<T> extends InternalFactory<T> {

  private final T targetInstance;

  TargetInstanceFactory(T pTargetInstance) {
    // The factory type comes from the instance's runtime class, so a null instance throws
    // NullPointerException here.
    super(pTargetInstance.getClass(), FactoryType.Target);
    targetInstance = pTargetInstance;
  }

  @Override
  T get(InjectionContext pContext, IConstructionInjector<T> pConstructionInjector, Object[] pArgs) {
    // This always throws, because this factory never constructs anything. Callers reach the stored
    // instance through the two-argument get.
    throw new IllegalStateException("Unreachable");
  }

  @Override
  T get(InjectionContext pContext, Object[] pArgs) {
    return targetInstance;
  }
  
  @Override
  IProvider<T> getProvider(final Object[] pArgs) {
    return new IProvider<T>() {
      @Override
      public T get() {
        return targetInstance;
      }
    };
  }

  @Override
  void preInject() {
    injectMembers(new InjectionContext(), targetInstance);
  }

}
