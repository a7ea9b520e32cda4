package com.obviro.common.binder.intercept;

import java.lang.reflect.Method;

/**
 * One intercepted method call.
 */
public interface IMethodInvocation {
  /**
   * The method called, as declared by the bound interface.
   */
  Method getMethod();

  /**
   * Runs the next interceptor, or after the last the method itself, and returns its result.
   */
  Object proceed() throws Throwable;
}
