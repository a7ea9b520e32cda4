package com.obviro.common.binder;

/**
 * Decides instance lifetime by wrapping a binding's provider; one scope may serve many keys.
 */
public interface IScope {
  /**
   * Scopes a provider.  The returned provider returns objects from this scope. If an object does
   * not exist in this scope, the provider can use the given unscoped provider to retrieve one.
   * <p/>
   * <p>Scope implementations are strongly encouraged to override {@link
   * Object#toString} in the returned provider and include the backing provider's {@code
   * toString()} output.
   *
   * @param pKey binding key
   * @return a new provider which only delegates to the given unscoped provider when an instance of
   * the requested object doesn't already exist in this scope
   */
  <T> ScopedProvider<T> scope(Key<T> pKey);
}
