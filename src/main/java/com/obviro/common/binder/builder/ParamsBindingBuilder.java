package com.obviro.common.binder.builder;

import com.obviro.common.binder.IScope;

/**
 * Sets the constructor arguments and the scope of a binding made with {@code to} or
 * {@code toProvider}.
 */
public interface ParamsBindingBuilder<T> {
  /**
   * Builds the bound class with the constructor matching these arguments; wrap primitive
   * arguments with {@link com.obviro.common.binder.Primitives#of}.
   */
  ParamsBindingBuilder<T> calledWith(Object... pArgs);

  /**
   * Serves the binding through the scope's provider.
   */
  void in(IScope pScope);

  /**
   * Serves one instance for the life of the binder.
   */
  void asSingleton();
}
