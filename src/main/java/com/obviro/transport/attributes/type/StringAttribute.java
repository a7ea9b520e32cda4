/*
 * String-valued attribute that adds an optional regular-expression constraint with its
 * description, a maximum length and two property flags. processValidation first checks the value's
 * string form against the valid values, unless BYPASS_VALIDVALUE_CHECK is set, and then requires
 * the whole string to match the pattern. getValue and setValue give special handling to the
 * VV_EMPTY marker and to blank strings. The static convert is shared with other attribute classes
 * to turn any object into its string form.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.AttributeProp;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.attributes.IAttributeProperty;
import com.obviro.transport.attributes.IAttributeValidationError;

import java.io.Serializable;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang.StringUtils;

public class StringAttribute extends AbstractAttribute<String> implements IStringAttribute {

    private static final long serialVersionUID = 6683183173484049476L;
    String constraintDesc;
    String constraint;
    protected int maxLength;

    public enum Props implements IAttributeProperty {
        MULTI_LINE(0x10L),
        PASSWORD(0x100L)
        ;

        /**
         * Each flag carries its own long value, which value() returns.
         */
        final long val;
        
        Props(long val) {
            this.val = val;
        }
        
        @Override
        public Long value() {
            return val;
        }
    }

    public StringAttribute(String name, String displayName, String value) {
        super(name, displayName, DataType.STRING);
        this.value = value;
    }
    
    protected StringAttribute(String name, String displayName, String value, DataType type) {
        super(name, displayName, type);
        this.value = value;
    }

    public StringAttribute(String name, String displayName, String value, List<Serializable> validValues) {
        this(name, displayName, value);
        this.validValues = validValues;
    }
    
    @Override
    public Class<?> getValueClass() {
        return String.class;
    }

    /***
     * Return the maximum length of characters
     * @return the maxLength
     */
    @Override
    public int getMaxLength() {
        return maxLength;
    }

    /**
     * @param maxLength the maxLength to set
     */
    @Override
    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    @Override
    public boolean isMaxLengthSet() {
        // Zero or a negative number means no limit is set.
        return maxLength > 0;
    }

    @Override
    public void addConstraint(String description, String pattern) {
        // An empty pattern is ignored and leaves any earlier pattern and description in place; a
        // non-empty one replaces both.
        if (StringUtils.isNotEmpty(pattern)) {
            constraintDesc = description;
            constraint = pattern;
        }
        
    }

    @Override
    public String getContraintDescription() {
        return constraintDesc;
    }
    
    @Override
    public String getDescription() {
        // With both texts set this gives "description constraintDesc"; with only one set, that one
        // alone; with neither, null.
        return constraintDesc != null ? description==null? constraintDesc:description + " " + constraintDesc : description;
    }

    @Override
    public String getConstraint() {
        return constraint;
    }

    @Override
    public boolean hasConstraint() {
        return StringUtils.isNotEmpty(constraint);
    }

    @Override
    protected <T extends Serializable> IAttributeValidationError processValidation(T testValue) {
        // VV_EMPTY is accepted without any check, the same way null is.
        if (testValue == null || VV_EMPTY.equals(testValue)) {
            return null;
        }
        // Concatenation turns any value into text, so a non-String value is checked in its string
        // form.
        String val = testValue + "";
        if (!isPropertySet(AttributeProp.BYPASS_VALIDVALUE_CHECK)) {
            if (hasValidValues()) {
                // Membership uses String.equals, so valid values stored as non-String objects
                // never match here.
                if (!getValidValues().contains(val)) {
                    return getNotInValidValues();
                }
            }
        }
        if (hasConstraint()) {
            try {
                // Pattern.matches needs the whole value to match, not just part of it, and it
                // compiles the pattern again on each call.
                if (Pattern.matches(getConstraint(), val)) {
                    return null;
                }
                return getError(getContraintDescription());
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
                // A bad pattern becomes a validation error carrying the regex parser's message.
                return getError(e.getMessage());
            }
        }
        return null;
    }

    @Override
    public <T extends Serializable> T valueOf(Object v) {
        return convert(v);
    }

    @SuppressWarnings("unchecked")
    static <T extends Serializable> T convert(Object v) {
        if (v != null) {
            // Strings pass through as they are; other objects go through String.valueOf, so Long
            // 42 becomes "42".
            if (String.class.isAssignableFrom(v.getClass())) {
                return (T)v;
            }
            return (T)String.valueOf(v);
        }
        return null;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T getValue() {
        // A stored VV_EMPTY is read back as null.
        if (value != null && VV_EMPTY.equals(value)) {
            return null;
        }
        return (T) value;
    }
    
    @Override
    public <T extends Serializable> void setValue(T value) {
        // VV_EMPTY is ignored when there is no current value; otherwise it is stored and then
        // stored again by the non-blank branch below.
        if (value != null && VV_EMPTY.equals(value)) {
            if (!StringUtils.isNotBlank(this.value)) {
                return;
            }
            super.setValue(value);
        }
        // The cast throws ClassCastException for a non-String value; blank text such as "  " is
        // stored as null.
        if (StringUtils.isBlank((String)value)) {
            super.setValue(null);
        } else {
            super.setValue(value);
        }
    }
}
