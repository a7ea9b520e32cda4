package com.obviro.transport.attributes;

import com.obviro.transport.attributes.type.BooleanAttribute;
import com.obviro.transport.attributes.type.CodedValueAttribute;
import com.obviro.transport.attributes.type.DateAttribute;
import com.obviro.transport.attributes.type.GraphicAttribute;
import com.obviro.transport.attributes.type.IPAddressAttribute;
import com.obviro.transport.attributes.type.ListAttribute;
import com.obviro.transport.attributes.type.NumberAttribute;
import com.obviro.transport.attributes.type.ReferenceOIDAttribute;
import com.obviro.transport.attributes.type.ScriptAttribute;
import com.obviro.transport.attributes.type.StringAttribute;

/**
 * Creates the attribute class that serves a data type, with no value.
 */
public final class Attribute {

	private Attribute() {
		super();
	}

	/**
	 * A new attribute of the class serving the data type. EXT_STRING and HTML are string attributes
	 * that keep their own data type; DATETIME is served by DateAttribute, typed DATE. OBJECT and
	 * MEMBERSHIP have no attribute class.
	 *
	 * @throws IllegalArgumentException for a data type no attribute class serves
	 */
	public static AbstractAttribute<?> create(DataType type, String name, String displayName) {
		// A null type throws NullPointerException here, before any case is tried.
		switch (type) {
		case STRING:
			return new StringAttribute(name, displayName, null);
		case EXT_STRING:
		case HTML:
			// The anonymous subclass keeps the passed data type; being Serializable, it declares
			// its own serialVersionUID.
			return new StringAttribute(name, displayName, null, type) {
				private static final long serialVersionUID = 1L;
			};
		case SCRIPT:
			return new ScriptAttribute(name, displayName, null);
		case INT:
			return new NumberAttribute.IntegerAttribute(name, displayName, null);
		case LONG:
			return new NumberAttribute.LongAttribute(name, displayName, null);
		case FLOAT:
			return new NumberAttribute.FloatAttribute(name, displayName, null);
		case DOUBLE:
			return new NumberAttribute.DoubleAttribute(name, displayName, null);
		case DECIMAL:
			return new NumberAttribute.DecimalAttribute(name, displayName, null);
		case DOMAIN:
			return new NumberAttribute.DomainAttribute(name, displayName, null);
		case DATE:
		case DATETIME:
			return new DateAttribute(name, displayName, null);
		case BOOL:
			return new BooleanAttribute(name, displayName, null);
		case OWOID:
			return new ReferenceOIDAttribute(name, displayName, null);
		case IP:
			return new IPAddressAttribute(name, displayName, null);
		case CODED_VALUE:
			return new CodedValueAttribute(name, displayName, null);
		case GRAPHIC:
			return new GraphicAttribute(name, displayName, null);
		case SET:
			return new ListAttribute(name, displayName, null);
		// This also covers OBJECT and MEMBERSHIP.
		default:
			throw new IllegalArgumentException("No attribute class serves data type " + type);
		}
	}
}
