package com.obviro.common.binder.internal;

import com.obviro.common.binder.IProvider;

/**
 * Serves a {@code toProvider} binding: builds its provider class (with the call arguments and
 * {@code @Inject} members) for each object and returns what the provider gives.
 */
class ProviderFactory<T> extends InternalFactory<T> {

  private final TargetFactory<IProvider<? extends T>> providerFactory;

  ProviderFactory(Class<? extends IProvider<? extends T>> pProviderClass) {
    super(pProviderClass, FactoryType.Provider);
    // A new provider instance is built for every object, and call arguments and @Inject members go
    // to the provider, not to T.
    providerFactory = new TargetFactory<IProvider<? extends T>>(pProviderClass);
  }

  @Override
  T get(InjectionContext pContext, IConstructionInjector<T> pConstructionInjector, Object[] pArgs) {
    // Objects come from the provider, never from a construction injector of T.
    throw new IllegalStateException("Unreachable");
  }

  @Override
  T get(InjectionContext pContext, Object[] pArgs) {
    return providerFactory.get(pContext, pArgs).get();
  }

  @Override
  void setBinder(Binder pBinder) {
    super.setBinder(pBinder);
    // The inner factory needs the binder too; Binder sets it only on this outer one.
    providerFactory.setBinder(pBinder);
  }
}
