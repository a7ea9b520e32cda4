/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTAttribute (an attribute as the
 * business component transports it), written from AttributeFacade's calls; only the members it calls.
 */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.transport.attributes.AttributeFacade;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.attributes.IAttribute;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A transported attribute: data type, names, description, value, the property masks, valid values,
 * validation error and named type-specific properties.
 */
public class OWBCDTAttribute {

	private final DataType dataType;
	private final String name;
	private final String displayName;
	private final String description;
	private final Object value;
	private final long attributeProperties;
	private final long attributeExtendedProperties;
	private final List<?> validValues;
	private final IOWBCDTAttributeValidationError validationError;
	/** Type-specific properties by name, filled by the subclasses. */
	protected final Map<String, Object> properties = new HashMap<String, Object>();

	public OWBCDTAttribute(DataType dataType, String name, String displayName, String description, Object value,
			long attributeProperties, long attributeExtendedProperties, List<?> validValues,
			IOWBCDTAttributeValidationError validationError) {
		this.dataType = dataType;
		this.name = name;
		this.displayName = displayName;
		this.description = description;
		this.value = value;
		this.attributeProperties = attributeProperties;
		this.attributeExtendedProperties = attributeExtendedProperties;
		this.validValues = validValues;
		this.validationError = validationError;
	}

	public DataType getDataType() {
		return dataType;
	}

	public String getName() {
		return name;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDescription() {
		return description;
	}

	/** The value as shown. */
	public Object getValue() {
		return value;
	}

	/** The value as stored; the same as the shown value unless a subclass maps it. */
	public Object getInternalValue() {
		return value;
	}

	public long getAttributeProperties() {
		return attributeProperties;
	}

	public long getAttributeExtendedProperties() {
		return attributeExtendedProperties;
	}

	public List<?> getValidValues() {
		return validValues;
	}

	public IOWBCDTAttributeValidationError getValidationError() {
		return validationError;
	}

	public Object getProperty(String propertyName) {
		return properties.get(propertyName);
	}

	/** The transport attribute made from this one. */
	public IAttribute getTransportAttribute() {
		return AttributeFacade.createOrUpdate(this, null);
	}
}
