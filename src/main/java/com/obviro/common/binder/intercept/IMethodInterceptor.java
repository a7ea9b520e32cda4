package com.obviro.common.binder.intercept;

/**
 * Runs around a method call of an object the binder built; bound with
 * {@link com.obviro.common.binder.IBinder#bindInterceptors}.
 */
public interface IMethodInterceptor {
  /**
   * Called instead of the method; call {@link IMethodInvocation#proceed()} to go on to the next
   * interceptor or, after the last, to the method itself.
   */
  Object invoke(IMethodInvocation pInvocation) throws Throwable;
}
