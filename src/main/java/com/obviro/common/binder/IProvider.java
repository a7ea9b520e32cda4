package com.obviro.common.binder;

/**
 * Supplies instances for a binding; each call may return a new or a shared object depending on
 * scope.
 */
public interface IProvider<T> {
	/**
	 * Provides a fully featured Key<T>.
	 */
	T get();
}
