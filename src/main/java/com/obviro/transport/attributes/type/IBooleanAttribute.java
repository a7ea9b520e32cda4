/*
 * Marker type for boolean attributes, adding nothing to IAttribute.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.IAttribute;

public interface IBooleanAttribute extends IAttribute {

}
