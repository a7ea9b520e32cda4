/*
 * Marker type for graphic attributes, adding nothing to IStringAttribute.
 */
package com.obviro.transport.attributes.type;

public interface IGraphicAttribute extends IStringAttribute {

}
