package com.obviro.transport.attributes.type;

/**
 * String attribute holding a script, tied to a target entity type and to the script entity type it
 * is compiled against.
 */
public interface IScriptAttribute extends IStringAttribute {

    /**
     * Sets the target entity type for this attribute type.
     *
     * @param targetEntityType
     */
    void setTargetEntityType(String targetEntityType);

    /**
     * Returns the target entity type of this attribute.
     *
     * @return target entity type
     */
    String getTargetEntityType();

    /**
     * Sets the script entity type identified.
     *
     * @param scriptEntityType
     *      Script Entity Type represents the format of the script to be
     *      compiled against.
     */
    void setScriptEntityType(String scriptEntityType);

    /**
     * Returns the script entity type.
     *
     * @return
     *      Script entity type represents the format of the script to be
     *      compiled against.
     */
    String getScriptEntityType();
}
