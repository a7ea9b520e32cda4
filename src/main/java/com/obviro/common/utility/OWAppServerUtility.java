package com.obviro.common.utility;

/**
 * Tells which kind of server process this is, from the system properties {@code com.obviro.appserver} and
 * {@code com.obviro.medserver}.
 */
public final class OWAppServerUtility {

  /** Set to true in an application server process. */
  public static final String APPSERVER_PROPERTY = "com.obviro.appserver";
  /** Set to true in a mediation server process. */
  public static final String MEDSERVER_PROPERTY = "com.obviro.medserver";

  private OWAppServerUtility() {
    super();
  }

  /**
   * @return whether this process is an application server
   */
  public static boolean isApplicationServer() {
    // Boolean.getBoolean is true only for the value "true", case ignored; an unset or any other
    // value reads as false. The property is read anew on every call.
    return Boolean.getBoolean(APPSERVER_PROPERTY);
  }

  /**
   * @return whether this process is a mediation server
   */
  public static boolean isMediationServer() {
    return Boolean.getBoolean(MEDSERVER_PROPERTY);
  }
}
