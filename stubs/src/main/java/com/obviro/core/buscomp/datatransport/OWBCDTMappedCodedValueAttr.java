/*
 * Stand-in for the wider product's com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr (a transported
 * CODED_VALUE attribute whose codes map to display texts), written from AttributeFacade's calls; only the members
 * it calls.
 */
package com.obviro.core.buscomp.datatransport;

import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.transport.attributes.DataType;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * A CODED_VALUE attribute holding a code; the map from code to display text is the property
 * VALID_VALUE_MAP_ATTR_NAME. The shown value is the code's text, the internal value the code.
 */
public class OWBCDTMappedCodedValueAttr extends OWBCDTAttribute {

	public static final String VALID_VALUE_MAP_ATTR_NAME = "validValueMap";

	public OWBCDTMappedCodedValueAttr(String name, String displayName, String description, Serializable code,
			long attributeProperties, long attributeExtendedProperties, List<?> validValues,
			IOWBCDTAttributeValidationError validationError, Map<? extends Serializable, String> validValueMap) {
		super(DataType.CODED_VALUE, name, displayName, description, code, attributeProperties,
				attributeExtendedProperties, validValues, validationError);
		properties.put(VALID_VALUE_MAP_ATTR_NAME, validValueMap);
	}

	@Override
	public Object getValue() {
		Map<?, ?> map = (Map<?, ?>) getProperty(VALID_VALUE_MAP_ATTR_NAME);
		Object code = getInternalValue();
		return map == null || code == null ? code : map.get(code);
	}
}
