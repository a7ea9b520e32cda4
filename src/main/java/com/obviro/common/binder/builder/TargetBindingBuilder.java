package com.obviro.common.binder.builder;

import com.obviro.common.binder.IProvider;

/**
 * Names what a key is bound to.
 */
public interface TargetBindingBuilder<T> {
  /**
   * Binds to a class the binder builds.
   */
  ParamsBindingBuilder<T> to(Class<? extends T> pClass);

  /**
   * Binds to the objects of a provider class; the binder builds the provider.
   */
  ParamsBindingBuilder<T> toProvider(Class<? extends IProvider<? extends T>> pProviderClass);

  /**
   * Binds to one instance; its {@code @Inject} fields are set when the binder is built.
   */
  void toInstance(T pInstance);
}
