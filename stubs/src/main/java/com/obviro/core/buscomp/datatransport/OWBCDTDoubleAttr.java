/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTDoubleAttr (a transported DOUBLE
 * attribute with range constraints), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.transport.attributes.DataType;

import java.util.List;
import java.util.Map;

/**
 * A DOUBLE attribute; its constraints (low bound to high bound) are the property CONSTRAINTS_ATTR_NAME.
 */
public class OWBCDTDoubleAttr extends OWBCDTAttribute {

	public static final String CONSTRAINTS_ATTR_NAME = "constraints";

	public OWBCDTDoubleAttr(String name, String displayName, String description, Double value,
			long attributeProperties, long attributeExtendedProperties, List<?> validValues,
			IOWBCDTAttributeValidationError validationError, Map<Double, Double> constraints) {
		super(DataType.DOUBLE, name, displayName, description, value, attributeProperties,
				attributeExtendedProperties, validValues, validationError);
		properties.put(CONSTRAINTS_ATTR_NAME, constraints);
	}
}
