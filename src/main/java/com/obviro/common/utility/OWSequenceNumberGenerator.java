package com.obviro.common.utility;

import com.obviro.common.domain.OIDCreator;

/**
 * Assigns OIDs.
 */
public final class OWSequenceNumberGenerator {

  private OWSequenceNumberGenerator() {
    super();
  }

  /**
   * Assigns a new OID in the form of {@link OIDCreator} ({@code NA:name::id}), so that
   * {@link OIDCreator#classNameFromOid(String)} gives the name back.
   *
   * @param pName the class name or legacy name of the entity
   * @return the new OID
   */
  public static String assignOid(String pName) {
    // The id part comes from AddressGen, so two calls with the same name still give different
    // OIDs.
    return String.format(OIDCreator.OID_FORMAT, OIDCreator.NO_ENTITY_TYPE, pName, AddressGen.generateId());
  }
}
