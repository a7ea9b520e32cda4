/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTStringAttr (a transported STRING
 * attribute with a pattern constraint), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.transport.attributes.DataType;

import java.util.List;

/**
 * A STRING attribute; its regular expression and the text describing it are the properties
 * CONSTRAINT_ATTR_NAME and CONSTRAINT_DESC_ATTR_NAME.
 */
public class OWBCDTStringAttr extends OWBCDTAttribute {

	public static final String CONSTRAINT_ATTR_NAME = "constraint";
	public static final String CONSTRAINT_DESC_ATTR_NAME = "constraintDescription";

	public OWBCDTStringAttr(String name, String displayName, String description, String value,
			long attributeProperties, long attributeExtendedProperties, List<?> validValues,
			IOWBCDTAttributeValidationError validationError, String constraint, String constraintDescription) {
		super(DataType.STRING, name, displayName, description, value, attributeProperties,
				attributeExtendedProperties, validValues, validationError);
		properties.put(CONSTRAINT_ATTR_NAME, constraint);
		properties.put(CONSTRAINT_DESC_ATTR_NAME, constraintDescription);
	}
}
