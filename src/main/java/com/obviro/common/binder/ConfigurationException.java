package com.obviro.common.binder;

/**
 * A {@link RuntimeException} thrown by a {@link IBinder} when an error is
 * encountered instantiation of an object specified in a binding.
 *
 */
public class ConfigurationException extends RuntimeException {
  /**
   * Serial version is pinned at zero, so adding fields needs an explicit bump to keep serialized
   * forms distinguishable.
   */
  private static final long serialVersionUID = 0L;

  public ConfigurationException(String pMsg, Throwable pParent) {
    super(pMsg, pParent);
  }

  public ConfigurationException(String pMsg) {
    super(pMsg);
  }

  public ConfigurationException(Throwable pParent) {
    super(pParent);
  }
}
