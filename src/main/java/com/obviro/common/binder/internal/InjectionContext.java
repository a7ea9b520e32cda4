/*
 * Tracks the classes under construction in one provisioning, so that a dependency cycle fails
 * instead of recursing forever.
 */
package com.obviro.common.binder.internal;

import com.obviro.common.binder.ConfigurationException;

import java.util.ArrayList;
import java.util.List;

/**
 * The state of one provisioning: the classes being built, outermost first.
 */
public class InjectionContext {
  private final List<Class<?>> constructing = new ArrayList<Class<?>>();

  public InjectionContext() {
  }

  void enter(Class<?> pClass) {
    // For example, if A needs B and B needs A, entering A with [A, B] listed throws.
    if (constructing.contains(pClass))
      throw new ConfigurationException("Circular dependency: " + constructing + " needs " + pClass);
    constructing.add(pClass);
  }

  void exit(Class<?> pClass) {
    // enter rejects duplicates, so at most one entry is removed.
    constructing.remove(pClass);
  }
}
