package com.obviro.common.binder;

/**
 * Thrown by interceptors from the {@link IBinder}
 * framework.
 *
 */
public class InjectionException extends RuntimeException {
  /**
   * Serial version pinned at zero, as in the other exceptions of this package.
   */
  private static final long serialVersionUID = 0L;
  public InjectionException(String pMsg) {
    super(pMsg);
  }

  public InjectionException(String pMessage, Throwable pParent) {
    super(pMessage, pParent);
  }
}
