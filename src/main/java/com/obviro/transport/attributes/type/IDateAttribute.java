/*
 * Marker type for date attributes, adding nothing to IAttribute.
 */
package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.IAttribute;

public interface IDateAttribute extends IAttribute {
}
