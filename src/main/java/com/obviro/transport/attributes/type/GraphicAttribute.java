/*
 * Keeps a String value of type DataType.GRAPHIC, optionally limited to a list of valid values, and
 * converts input with StringAttribute.convert like the other string-based attributes here.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.DataType;

import java.io.Serializable;
import java.util.List;

/**
 * Supports graphic configuration of entities.
 */
public class GraphicAttribute extends AbstractAttribute<String> {

    private static final long serialVersionUID = -2533284358879818441L;

    public GraphicAttribute(String name, String aliasName, String value, List<Serializable> validValues) {
        this(name, aliasName, value);
        // Valid values are set only after the three-argument constructor has run, so the base
        // constructor never sees them.
        this.validValues = validValues;
    }

    public GraphicAttribute(String name, String aliasName, String value) {
        super(name, aliasName, DataType.GRAPHIC);
        this.value = value;
    }

    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T valueOf(Object value) {
        return (T) StringAttribute.convert(value);
    }
}
