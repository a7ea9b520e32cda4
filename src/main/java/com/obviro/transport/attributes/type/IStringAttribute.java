package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.IAttribute;

public interface IStringAttribute extends IAttribute {
    /**
     * Valid value string marking an empty choice.
     */
    static String VV_EMPTY = "-1000";

    /**
     * @return Max Length of value.
     */
    int getMaxLength();

    /**
     * Sets the length of the string attribute.
     * 
     * @param maxLength
     *            Max length of string value.
     */
    void setMaxLength(int maxLength);

    /**
     * @return TRUE if max length set
     */
    boolean isMaxLengthSet();

    /**
     * Add the set of regular expressions which must match the string value.
     *
     * @param description
     *            descripton.
     * @param pattern
     *            list of contraints passed.
     */
    void addConstraint(String description, String pattern);

    /**
     * Returns the constraint Description, if described.
     *
     * @return constraint description.
     */
    String getContraintDescription();

    /**
     * Returns the filter regular expressions.  The return value of this method
     * may be null indicated no contraints.
     * 
     * @return String
     */
    String getConstraint();

    /**
     * Returns TRUE if constraint set.
     * 
     * @return TRUE if constraint set.
     */
    boolean hasConstraint();
}
