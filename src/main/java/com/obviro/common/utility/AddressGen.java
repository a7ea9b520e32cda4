package com.obviro.common.utility;

import java.util.UUID;

/**
 * Generates unique ids.
 */
public final class AddressGen {

  private AddressGen() {
    super();
  }

  /**
   * Generates a new id, unique across processes and runs: 32 hexadecimal digits of a random UUID, so it holds no
   * {@code :} (the separator of OIDs).
   *
   * @return the new id
   */
  public static String generateId() {
    // Dropping the four hyphens of the UUID text leaves exactly 32 hex digits.
    return UUID.randomUUID().toString().replace("-", "");
  }
}
