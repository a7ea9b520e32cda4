/*
 * Builds a provider that returns the same given instance on every get, including null.
 */
package com.obviro.common.binder;

/**
 * Factory methods for simple providers.
 *
 */
public final class Providers {
  private Providers() {
  }

  public static <T> IProvider<T> of(final T pInstance) {
    return new IProvider<T>() {
		  public T get() {
		    return pInstance;
		  }

		  public String toString() {
		    return "of(" + pInstance + ")";
		  }
	  };
  }
}
