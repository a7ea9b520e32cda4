package com.obviro.common.binder.internal;

import com.obviro.common.binder.IProvider;

/**
 * Makes the objects of one binding.
 */
public abstract class InternalFactory<T> {
  private final Class<?> target;
  /**
   * Set by Binder.newBinding before first use; while it is null, injectMembers would fail.
   */
  private Binder binder;

  InternalFactory(Class<?> pTarget, FactoryType pType) {
    target = pTarget;
  }

  /**
   * Makes an object with the given construction injector.
   */
  abstract T get(InjectionContext pContext, IConstructionInjector<T> pConstructionInjector, Object[] pArgs);

  /**
   * Makes an object within the given provisioning.
   */
  abstract T get(InjectionContext pContext, Object[] pArgs);

  /**
   * A provider making each object in a provisioning of its own.
   */
  IProvider<T> getProvider(final Object[] pArgs) {
    return new IProvider<T>() {
      @Override
      public T get() {
        // Each object gets a fresh context, so cycle detection does not span separate provider
        // calls. The arguments are the ones captured when the provider was made.
        return InternalFactory.this.get(new InjectionContext(), pArgs);
      }
    };
  }

  /**
   * Runs once when the binder is built, after all modules are installed.
   */
  void preInject() {
  }

  /**
   * Sets the object's {@code @Inject} fields through the binder.
   */
  void injectMembers(InjectionContext pContext, Object pObject) {
    binder.injectMembers(pContext, pObject);
  }

  void setBinder(Binder pBinder) {
    binder = pBinder;
  }

  Binder getBinder() {
    return binder;
  }

  Class<?> getTarget() {
    return target;
  }
}
