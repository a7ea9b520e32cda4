/*
 * One builder object serves both stages of a binding. The key comes from bind and may be renamed
 * by as. to, toProvider and toInstance add the binding to the binder at once, replacing any
 * binding with the same key. calledWith, in and asSingleton then change the binding that to or
 * toProvider returned.
 */
package com.obviro.common.binder.internal;

import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.IScope;
import com.obviro.common.binder.Key;
import com.obviro.common.binder.builder.NamedBindingBuilder;
import com.obviro.common.binder.builder.ParamsBindingBuilder;
import com.obviro.common.binder.builder.TargetBindingBuilder;

/**
 * Builds one binding; the binding is added to the binder when its target is given.
 */
class BindingBuilder<T> implements NamedBindingBuilder<T>, ParamsBindingBuilder<T> {
  private final Binder binder;
  private Key<T> key;
  private Binding<T> binding;

  BindingBuilder(Binder pBinder, Key<T> pKey) {
    binder = pBinder;
    key = pKey;
  }

  @Override
  public TargetBindingBuilder<T> as(Object pName) {
    // The type is kept and only the name changes. as must come before the target, because the
    // binding is added under whatever key is current at that point.
    key = Key.get(key.getType(), pName);
    return this;
  }

  @Override
  public ParamsBindingBuilder<T> to(Class<? extends T> pClass) {
    binding = binder.add(key, new TargetFactory<T>(pClass));
    return this;
  }

  @Override
  public ParamsBindingBuilder<T> toProvider(Class<? extends IProvider<? extends T>> pProviderClass) {
    binding = binder.add(key, new ProviderFactory<T>(pProviderClass));
    return this;
  }

  @Override
  public void toInstance(T pInstance) {
    Validate.notNull(pInstance, "Instance bound to " + key + " cannot be null");
    binder.add(key, new TargetInstanceFactory<T>(pInstance));
  }

  @Override
  public ParamsBindingBuilder<T> calledWith(Object... pArgs) {
    binding.setArgs(pArgs);
    return this;
  }

  @Override
  public void in(IScope pScope) {
    binding.setScope(pScope);
  }

  @Override
  public void asSingleton() {
    // Same as in(Binding.SINGLETON): one instance per binding for the binder's life.
    binding.setScope(Binding.SINGLETON);
  }
}
