package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.IAttribute;

import java.io.Serializable;
import java.util.Map;

/**
 * A Coded Value enumeration (Set of Values)
 */
public interface ICodedValueAttribute extends IAttribute {
    /**
     * Coded Values Map <key, VAlue> where they key remains hidden from the
     * user.
     * 
     * @param <K>
     *            Key type
     * @param codedValueMap
     */
    <K extends Serializable> void setValidValueMap(Map<K, String> codedValueMap);

    /**
     * Returns coded value map
     */
    Map<String, String> getValidValuesMap();
}
