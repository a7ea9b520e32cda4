package com.obviro.common.binder;

/**
 * Provides objects within a scope, delegating to an unscoped provider
 * when an object qualifies for scoping but does not yet exist.
 *
 */
public abstract class ScopedProvider<T> implements IProvider<T> {
  /**
   * The unscoped provider this scope delegates to when no instance exists yet; it must be set
   * before get is called.
   */
  protected IProvider<? extends T> provider;

  public void setProvider(IProvider<? extends T> pUnscoped) {
    provider = pUnscoped;
  }
}
