package com.obviro.common.binder;

import com.obviro.common.binder.internal.Binder;

/**
 * Serves objects from the one binder of this process, built on first use from an
 * {@link IndexModule}, which installs every {@link Module} class for this deployment target.
 */
public final class Factory {
  /**
   * Volatile for the double-checked lock below: a thread that reads a non-null binder sees it
   * fully configured.
   */
  private static volatile Binder binder;

  private Factory() {
  }

  /**
   * Returns an instance of the given type through its binding; an unbound concrete class is
   * built on the spot.
   *
   * @param pClass The type
   * @return The instance
   */
  public static <T> T getInstance(Class<T> pClass) {
    return binder().getInstance(Key.get(pClass));
  }

  private static Binder binder() {
    // A local copy, so the volatile field is read only once on the usual path.
    Binder _binder = binder;
    if (_binder == null) {
      synchronized (Factory.class) {
        _binder = binder;
        if (_binder == null) {
          _binder = new Binder(new IndexModule());
          binder = _binder;
        }
      }
    }
    return _binder;
  }
}
