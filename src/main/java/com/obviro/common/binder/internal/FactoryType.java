package com.obviro.common.binder.internal;

/**
 * What an {@link InternalFactory} serves: its target class's objects, or the objects of the
 * provider its target class is.
 */
public enum FactoryType {
  Target,
  /**
   * Used by ProviderFactory, whose target is the provider class, not T.
   */
  Provider
}
