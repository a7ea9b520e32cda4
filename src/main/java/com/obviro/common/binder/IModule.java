package com.obviro.common.binder;

/**
 * A module contributing configuration to an {@link IBinder}
 */
public interface IModule {
  /**
   * Called once with the binder the module should register its bindings into.
   */
  void configure(IBinder pBinder);

  /**
   * Empty parameter list shared for reflective lookups of no-argument members.
   */
  public static final Class<?>[] NO_PARAMS = {};
}
