/*
 * Builds or refreshes a transport attribute from a business-component data-transport attribute.
 * createOrUpdate either creates a new attribute from the input's data type, name and display name,
 * or reuses the one it is given. It then pushes the description, value, valid values, property
 * masks and a converted validation error through updateInternal. Last, it copies type-specific
 * settings such as reference entity types, numeric or string constraints, and coded-value maps.
 * The private helpers turn the valid-value list and the validation error into their transport
 * forms.
 */
package com.obviro.transport.attributes;

import com.obviro.common.function.Functions;
import com.obviro.common.function.IFunction;
import com.obviro.core.buscomp.datatransport.OWBCDTAttribute;
import com.obviro.core.buscomp.datatransport.OWBCDTDoubleAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTLongAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTMappedCodedValueAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTReferenceOIDAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTSetAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTStringAttr;
import com.obviro.core.buscomp.datatransport.OWBCDTValidationError;
import com.obviro.core.buscomp.interfaces.IOWBCDTAttributeValidationError;
import com.obviro.runtime.OWSet;
import com.obviro.transport.attributes.type.ICodedValueAttribute;
import com.obviro.transport.attributes.type.IListAttribute;
import com.obviro.transport.attributes.type.INumberAttribute;
import com.obviro.transport.attributes.type.IReferenceOIDAttribute;
import com.obviro.transport.attributes.type.IStringAttribute;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttributeFacade {
	
	/**
	 * Casts each valid value to Serializable and passes null through. A value that is not
	 * Serializable fails here with a ClassCastException.
	 */
	static final IFunction<Object, Serializable> TO_VV = new IFunction<Object, Serializable>() {

		@Override
		public Serializable apply(Object from) {
			if ( from == null ) return null;
			return ((Serializable) from);
		}

	};
	
	public static <T extends Serializable> IAttribute createOrUpdate(
			OWBCDTAttribute in, IAttribute current) {
		
		// Without a data type no attribute can be built, so null is returned and current is left
		// untouched.
		if (in.getDataType() == null)
			return null;
		
		AbstractAttribute<T> attr = (AbstractAttribute<T>) (current == null ? Attribute.create(
				in.getDataType(), in.getName(), in.getDisplayName()) : current);
		
		// A set value is unwrapped from its OWSet to the inner collection, and a null set becomes
		// an empty list rather than null. The element type and the optional template come from the
		// set-specific input.
		if ( in.getDataType() == DataType.SET ) {
			attr.updateInternal(
					in.getDescription(), in.getValue() == null ? Lists.newArrayList() : ((OWSet)in.getValue()).getCollection(),
				processValidValues(in), 
				in.getAttributeProperties(),
				in.getAttributeExtendedProperties(),
				processError(in));
			((IListAttribute)attr).setElementType(((OWBCDTSetAttr)in).getSetDataType());
			if ( ((OWBCDTSetAttr)in).getTemplateAttr() != null )
				((IListAttribute)attr).setTemplate(((OWBCDTSetAttr)in).getTemplateAttr().getTransportAttribute());
		} else {
			attr.updateInternal(
				in.getDescription(), (Serializable)(in.getInternalValue()),
				processValidValues(in),
				in.getAttributeProperties(),
				in.getAttributeExtendedProperties(),
				processError(in));
		}
		// Type-specific settings run only after the common update, and types not listed here, such
		// as DATE or BOOL, get none. A ClassCastException from a mismatched attribute or property
		// type is printed and swallowed, so the attribute is still returned with its common fields
		// already updated.
		try {
			switch (in.getDataType()) {
			case OWOID:
				((IReferenceOIDAttribute) attr)
					.setEntityType(((OWBCDTReferenceOIDAttr) in)
					.getReferenceEntityType());
				((IReferenceOIDAttribute) attr)
					.setContextEntityType(((OWBCDTReferenceOIDAttr) in)
					.getContextEntityType());
				break;
			case LONG:
			case INT:
				((INumberAttribute) attr).setConstraints((Map<Long, Long>) in
						.getProperty(OWBCDTLongAttr.CONSTRAINTS_ATTR_NAME));
				break;
			case FLOAT:
			case DECIMAL:
			case DOUBLE:
				((INumberAttribute) attr).setConstraints((Map<Double, Double>) in
						.getProperty(OWBCDTDoubleAttr.CONSTRAINTS_ATTR_NAME));
				break;
			case STRING:
			case EXT_STRING:
				((IStringAttribute) attr).addConstraint(
						(String) in.getProperty(OWBCDTStringAttr.CONSTRAINT_DESC_ATTR_NAME), 
						(String) in.getProperty(OWBCDTStringAttr.CONSTRAINT_ATTR_NAME));
				break;
			case CODED_VALUE:
				((ICodedValueAttribute) attr)
						.setValidValueMap((Map<Serializable, String>) in
						.getProperty(OWBCDTMappedCodedValueAttr.VALID_VALUE_MAP_ATTR_NAME));
				break;
			}
		} catch (ClassCastException ce) {
			ce.printStackTrace();
		}
		return attr;
	}

	/**
	 * Returns null, not an empty list, when the input has no valid values or an empty list of
	 * them.
	 */
	private static List<Serializable> processValidValues(OWBCDTAttribute in) {
		if (in.getValidValues() == null || in.getValidValues().isEmpty())
			return null;
		return Functions.foreach(in.getValidValues(), TO_VV, true);
	}

	/**
	 * Flattens the input's set of validation errors into one AttributeValidationError. The first
	 * message iterated becomes the headline, and every message, including that first one, becomes
	 * a detail: for messages A then B the result has message A and details [A, B]. A non-null but
	 * empty set still yields an error object with a null message and no details, while a null set
	 * yields null.
	 */
	private static IAttributeValidationError processError(OWBCDTAttribute in) {
		if (in.getValidationError() == null)
			return null;
		IOWBCDTAttributeValidationError error = in.getValidationError();
		Set<OWBCDTValidationError> errors = error.getValidationErrors();
		if (errors != null) {
			AttributeValidationError ret = new AttributeValidationError(error.getAttributeName(), null);
			int idx = 0;
			for (Iterator<OWBCDTValidationError> it = errors.iterator(); it.hasNext(); idx++) {
				OWBCDTValidationError item = it.next();
				if (idx == 0)
					ret.setErrorMessage(item.getMessageText());
				ret.addErrorDetail(item.getMessageText());
			}	
			return ret;
		}
		return null;
	}
}
