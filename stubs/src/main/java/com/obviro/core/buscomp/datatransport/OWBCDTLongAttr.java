/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTLongAttr (a transported LONG
 * attribute with range constraints), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.transport.attributes.DataType;

import java.util.List;
import java.util.Map;

/**
 * A LONG attribute; its constraints (low bound to high bound) are the property CONSTRAINTS_ATTR_NAME.
 */
public class OWBCDTLongAttr extends OWBCDTAttribute {

	public static final String CONSTRAINTS_ATTR_NAME = "constraints";

	public OWBCDTLongAttr(String name, String displayName, String description, Long value, long attributeProperties,
			long attributeExtendedProperties, List<?> validValues, IOWBCDTAttributeValidationError validationError,
			Map<Long, Long> constraints) {
		super(DataType.LONG, name, displayName, description, value, attributeProperties, attributeExtendedProperties,
				validValues, validationError);
		properties.put(CONSTRAINTS_ATTR_NAME, constraints);
	}
}
