package com.obviro.common.binder;

/**
 * A {@link RuntimeException} thrown by providers when an error is
 * encountered instantiating an object specified by a binding.
 *
 */
public class ProvisionException extends RuntimeException {
  private static final long serialVersionUID = 0L;
  public ProvisionException(Throwable pThrowable) {
    super(pThrowable);
  }

  public ProvisionException(String pMsg) {
    super(pMsg);
  }

  public ProvisionException(Key<?> pKey, Throwable pParent) {
    // Message includes the key's text, e.g. its type and " as " name when named.
    super("Error provisioning a binding for " + pKey.toString(), pParent);
  }

	public ProvisionException(String pMsg, Throwable pParent) {
		super(pMsg, pParent);
	}
}
