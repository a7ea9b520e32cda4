package com.obviro.common.binder.internal;

/**
 * Argument checks of the binder.
 */
public final class Validate {
  private Validate() {
  }

  /**
   * Throws an IllegalArgumentException with the message when the object is null.
   */
  public static void notNull(Object pObject, String pMessage) {
    // Only null is rejected; the caller builds the message even when the check passes.
    if (pObject == null)
      throw new IllegalArgumentException(pMessage);
  }
}
