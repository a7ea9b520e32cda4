/*
 * Keeps a Boolean value of type DataType.BOOL and converts arbitrary input into a Boolean, leaving
 * null as null.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.DataType;

import java.io.Serializable;

public class BooleanAttribute extends AbstractAttribute<Boolean> implements IBooleanAttribute {
    private static final long serialVersionUID = 5808618093219534481L;

    public BooleanAttribute(String name, String aliasName, Boolean value) {
        super(name, aliasName, DataType.BOOL);
        this.value = value;
    }

    @Override
    public Class<Boolean> getValueClass() {
        return Boolean.class;
    }

    @Override
    public <T extends Serializable> T valueOf(Object value) {
        if (value != null) {
            if (Boolean.class.isAssignableFrom(value.getClass())) {
                return (T) value;
            } else {
                // Any other object is turned into text first, and Boolean.valueOf gives true only
                // for "true" in any letter case, so "TRUE" becomes true while 1 or "yes" become
                // false.
                return (T) Boolean.valueOf(String.valueOf(value));
            }
        }

        return null;
    }
}
