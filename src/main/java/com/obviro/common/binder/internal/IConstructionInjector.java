package com.obviro.common.binder.internal;

/**
 * Constructs the target of a {@link ConstructionFactory}.
 */
public interface IConstructionInjector<T> {
  /**
   * @param pContext The provisioning under way
   * @param pOuter The enclosing instance, passed as first constructor argument, or null
   * @param pArgs The constructor arguments, or null to use the {@code @Inject} or no-argument
   *            constructor with its parameters resolved through the binder
   */
  T construct(InjectionContext pContext, Object pOuter, Object[] pArgs);
}
