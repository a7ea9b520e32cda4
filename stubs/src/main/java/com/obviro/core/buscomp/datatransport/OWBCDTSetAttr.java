/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTSetAttr (a transported SET
 * attribute), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.runtime.OWSet;
import com.obviro.transport.attributes.DataType;

import java.util.List;

/**
 * A SET attribute whose value is an OWSet, with the data type of its elements and an optional
 * template attribute describing them.
 */
public class OWBCDTSetAttr extends OWBCDTAttribute {

	private final DataType setDataType;
	private final OWBCDTAttribute templateAttr;

	public OWBCDTSetAttr(String name, String displayName, String description, OWSet value, long attributeProperties,
			long attributeExtendedProperties, List<?> validValues, IOWBCDTAttributeValidationError validationError,
			DataType setDataType, OWBCDTAttribute templateAttr) {
		super(DataType.SET, name, displayName, description, value, attributeProperties, attributeExtendedProperties,
				validValues, validationError);
		this.setDataType = setDataType;
		this.templateAttr = templateAttr;
	}

	public DataType getSetDataType() {
		return setDataType;
	}

	public OWBCDTAttribute getTemplateAttr() {
		return templateAttr;
	}
}
