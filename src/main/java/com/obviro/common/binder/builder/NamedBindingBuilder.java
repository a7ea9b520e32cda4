package com.obviro.common.binder.builder;

/**
 * Binds a type, optionally under a name.
 */
public interface NamedBindingBuilder<T> extends TargetBindingBuilder<T> {
  /**
   * Binds under {@code Key.get(type, pName)}; a binding annotation type as name is reached by
   * fields and parameters carrying that annotation.
   */
  TargetBindingBuilder<T> as(Object pName);
}
