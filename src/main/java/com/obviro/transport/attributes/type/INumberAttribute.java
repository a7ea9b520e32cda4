package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.IAttribute;

import java.util.Map;

/**
 * Numeric attribute that may carry valid range constraints, given as a map from each range's lower
 * bound to its upper bound.
 */
public interface INumberAttribute<N extends Number> extends IAttribute {

    /**
     * Set the constraints on the number
     * @param contraintMap    valid numerical ranges.
     */
    <C extends Number> void setConstraints(Map<C, C> contraintMap);

    /**
     * Returns the valid range constraints for the numeric attribute.
     * 
     * @return NULL or collection of range contraints.
     */
    Map<Number, Number> getConstraints();

    /**
     * Returns TRUE if constraint available.
     * 
     * @return TRUE if constraint is available, FALSE otherwise.
     */
    boolean hasConstraints();
}
