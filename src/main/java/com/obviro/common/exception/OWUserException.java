package com.obviro.common.exception;

/**
 * Checked exception of a failed request, e.g. to the job service.
 */
public class OWUserException extends Exception {

  /**
   * Kept at 1 because the class adds no serialized state of its own to Exception.
   */
  private static final long serialVersionUID = 1L;

  public OWUserException(String pMessage) {
    super(pMessage);
  }

  public OWUserException(String pMessage, Throwable pCause) {
    super(pMessage, pCause);
  }
}
