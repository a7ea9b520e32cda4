/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTReferenceOIDAttr (a transported
 * OWOID attribute referring to another entity), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.transport.attributes.DataType;

import java.util.List;

/**
 * An OWOID attribute holding an OID, with the entity type it refers to and the entity type of its context.
 */
public class OWBCDTReferenceOIDAttr extends OWBCDTAttribute {

	private final String referenceEntityType;
	private final String contextEntityType;

	public OWBCDTReferenceOIDAttr(String name, String displayName, String description, String oid,
			long attributeProperties, long attributeExtendedProperties, List<?> validValues,
			IOWBCDTAttributeValidationError validationError, String referenceEntityType, String contextEntityType) {
		super(DataType.OWOID, name, displayName, description, oid, attributeProperties, attributeExtendedProperties,
				validValues, validationError);
		this.referenceEntityType = referenceEntityType;
		this.contextEntityType = contextEntityType;
	}

	public String getReferenceEntityType() {
		return referenceEntityType;
	}

	public String getContextEntityType() {
		return contextEntityType;
	}
}
