/*
 * Ties a key to its InternalFactory, with optional stored constructor arguments and a scope.
 * Without a scope, get and getProvider go straight to the factory with the call's arguments or the
 * stored ones. With a scope, both serve from the scope's provider, which setScope wires back to
 * that unscoped path, so the scope decides when an object is built. Objects a ConstructionFactory
 * builds pass through the binder's interceptors.
 */
package com.obviro.common.binder.internal;

import com.obviro.common.binder.IBinding;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.IScope;
import com.obviro.common.binder.Key;
import com.obviro.common.binder.ScopedProvider;

/**
 * A key bound to a factory, with its constructor arguments and scope.
 */
class Binding<T> implements IBinding<T> {

  /**
   * One instance per binding for the life of the binder.
   */
  static final IScope SINGLETON = new IScope() {
    @Override
    public <S> ScopedProvider<S> scope(Key<S> pKey) {
      // Each call to scope returns a new provider, so every binding scoped as singleton keeps its
      // own single instance.
      return new ScopedProvider<S>() {
        private volatile S instance;

        @Override
        public S get() {
          // Double-checked locking on the volatile field builds the instance at most once. A null
          // from the provider is not cached, so the next call builds again.
          S _instance = instance;
          if (_instance == null) {
            synchronized (this) {
              _instance = instance;
              if (_instance == null) {
                _instance = provider.get();
                instance = _instance;
              }
            }
          }
          return _instance;
        }
      };
    }

    @Override
    public String toString() {
      return "Singleton";
    }
  };

  private final Binder binder;
  private final Key<T> key;
  private final InternalFactory<T> factory;
  private Object[] args;
  private IScope scope;
  private IProvider<T> scopedProvider;

  Binding(Binder pBinder, Key<T> pKey, InternalFactory<T> pFactory) {
    binder = pBinder;
    key = pKey;
    factory = pFactory;
  }

  @Override
  public T get(InjectionContext pContext, Object[] pArgs) {
    // With a scope, the context and the call's arguments are ignored; the scoped provider always
    // builds with the stored arguments.
    if (scopedProvider != null)
      return scopedProvider.get();
    // Call arguments take precedence over those from calledWith. When both are null, the factory
    // uses the @Inject or no-argument constructor.
    return intercept(factory.get(pContext, pArgs != null ? pArgs : args));
  }

  @Override
  public IProvider<T> getProvider(Object[] pArgs) {
    if (scopedProvider != null)
      return scopedProvider;
    return unscoped(pArgs != null ? pArgs : args);
  }

  @Override
  public IProvider<T> getProvider() {
    return getProvider(null);
  }

  @Override
  public Key<T> getKey() {
    return key;
  }

  @Override
  public IScope getScope() {
    return scope;
  }

  void setArgs(Object[] pArgs) {
    args = pArgs;
  }

  void setScope(IScope pScope) {
    ScopedProvider<T> _scoped = pScope.scope(key);
    // Reads the arguments when called, so calledWith may also follow in.
    _scoped.setProvider(new IProvider<T>() {
      @Override
      public T get() {
        return unscoped(args).get();
      }
    });
    scope = pScope;
    scopedProvider = _scoped;
  }

  void preInject() {
    factory.preInject();
  }

  private IProvider<T> unscoped(Object[] pArgs) {
    final IProvider<T> _provider = factory.getProvider(pArgs);
    return new IProvider<T>() {
      @Override
      public T get() {
        return intercept(_provider.get());
      }
    };
  }

  private T intercept(T pObject) {
    // Only objects the binder constructs itself are intercepted, not instances or provided ones.
    return factory instanceof ConstructionFactory ? binder.intercept(key, pObject) : pObject;
  }
}
