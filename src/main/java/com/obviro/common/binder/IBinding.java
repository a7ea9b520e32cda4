/*
 * Resolves instances for one key, with or without call arguments, through its providers and scope.
 */
package com.obviro.common.binder;

import com.obviro.common.binder.internal.InjectionContext;

public interface IBinding<T> {
  T get(InjectionContext pContext, Object[] pArgs);

  IProvider<T> getProvider(Object[] pArgs);

  IProvider<T> getProvider();

  Key<T> getKey();

  IScope getScope();
}
