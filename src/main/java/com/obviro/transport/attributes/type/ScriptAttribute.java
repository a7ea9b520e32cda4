/*
 * String attribute of DataType.SCRIPT that also records a target entity type and a script entity
 * type. Both are plain settable fields that start as null, and validation and value handling come
 * from StringAttribute.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.DataType;

import java.io.Serializable;
import java.util.List;

public class ScriptAttribute extends StringAttribute implements IScriptAttribute {

    private static final long serialVersionUID = 1L;
    String targetEntityType;
    String scriptEntityType;

    public ScriptAttribute(String name, String displayName, String value) {
        super(name, displayName, value, DataType.SCRIPT);
    }

    public ScriptAttribute(String name, String displayName, String value, List<Serializable> validValues) {
        this(name, displayName, value);
        // Valid values are set after the chained constructor runs, and the list held is the
        // caller's own list.
        this.validValues = validValues;
    }
    
    
    @Override
    public void setTargetEntityType(String targetEntityType) {
        this.targetEntityType = targetEntityType;
    }

    @Override
    public String getTargetEntityType() {
        return targetEntityType;
    }

    @Override
    public void setScriptEntityType(String scriptEntityType) {
        this.scriptEntityType = scriptEntityType;
    }
    
    @Override
    public String getScriptEntityType() {
        return scriptEntityType;
    }
}
