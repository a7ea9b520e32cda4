/*
 * Keeps a String value of type DataType.CODED_VALUE that must be one of the valid values or a key
 * of the coded value map. setValidValueMap fills both from one map: the map's texts become the
 * valid values, and its keys, turned into strings, become codedValues. setValue stores the string
 * form only when it matches either set and stores null otherwise, while update carries the map
 * over from another instance.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.attributes.IAttributeValidationError;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class CodedValueAttribute extends AbstractAttribute<String> implements ICodedValueAttribute {
    private static final long serialVersionUID = -2136493708164885034L;
    /**
     * Keys are the String.valueOf form of the caller's keys; the field stays null until
     * setValidValueMap gets a non-null map.
     */
    Map<String, String> codedValues;

    public CodedValueAttribute(String name, String aliasName, String value) {
        super(name, aliasName, DataType.CODED_VALUE);
        this.value = value;
    }

    public CodedValueAttribute(String name, String aliasName, String value, List<Serializable> validValues) {
        this(name, aliasName, value);
        this.validValues = validValues;
    }

    @Override
    public <T extends Serializable> void setValue(T value) {
        if (value != null) {
            String stringValue = String.valueOf(value);

            // Example with map {1: "Red"}: setValue(1) stores "1", setValue("Red") stores "Red",
            // and setValue("Blue") stores null.
            if ((validValues != null && validValues.contains(stringValue)) ||
                    (codedValues != null && codedValues.containsKey(stringValue))) {
                super.setValue(stringValue);
            } else {
                super.setValue(null);
            }
        } else {
            super.setValue(value);
        }
    }

    @Override
    public <K extends Serializable> void setValidValueMap(Map<K, String> validValueMap) {
        if (validValueMap != null) {
            this.codedValues = Maps.newHashMap();
            this.setValidValues(Lists.newArrayList(validValueMap.values()));

            // A null map leaves the previous map and valid values untouched. Keys that print
            // alike, such as 1 and "1", collapse into one entry, and the later one in the map's
            // iteration wins.
            for (K key : validValueMap.keySet()) {
                this.codedValues.put(String.valueOf(key), validValueMap.get(key));
            }
        }
    }

    @Override
    protected <T extends Serializable> IAttributeValidationError processValidation(T testValue) {
        // A key of the coded value map is valid, although the valid values hold the map's texts.
        if (testValue != null && codedValues != null && codedValues.containsKey(String.valueOf(testValue))) {
            return null;
        }
        return super.processValidation(testValue);
    }

    @Override
    public Map<String, String> getValidValuesMap() {
        return codedValues;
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

    @Override
    public boolean update(AbstractAttribute<String> other) {
        boolean changed = super.update(other);

        if (other != null) {
            CodedValueAttribute otherCoded = (CodedValueAttribute) other;
            // The other's map is taken by reference, so both attributes then share one map; other
            // must be a CodedValueAttribute or the cast fails.
            if (!isEqual(this.codedValues, otherCoded.codedValues)) {
                this.codedValues = otherCoded.codedValues;
                changed = true;
            }
        }
        return changed;
    }
}
