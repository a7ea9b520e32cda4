/*
 * Builds the target object through the given construction injector, then injects its members
 * before returning it.
 */
package com.obviro.common.binder.internal;

public class TargetFactory<T> extends ConstructionFactory<T>{

  TargetFactory(Class<?> pTarget) {
    super(pTarget, FactoryType.Target);
  }

  @Override
  T get(InjectionContext pContext, IConstructionInjector<T> pConstructionInjector, Object[] pArgs) {
    T _object = pConstructionInjector.construct(pContext, null, pArgs);
    injectMembers(pContext, _object);
    return _object;
  }
  
}
