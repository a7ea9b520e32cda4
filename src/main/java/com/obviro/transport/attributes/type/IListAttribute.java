package com.obviro.transport.attributes.type;

import com.obviro.transport.attributes.DataType;
import com.obviro.transport.attributes.IAttribute;

import java.io.Serializable;
import java.util.List;

/**
 * Attribute whose value is a list of items, typed either by an element template or by an explicit
 * element data type.
 */
public interface IListAttribute extends IAttribute {

    /**
     * Sets the data type of the elements of the list.
     *
     * @param elementType
     *            element type of list.
     */
    void setElementType(DataType elementType);

    /**
     * Returns the type of the elements within the list.
     *
     * @return DataType.
     */
    DataType getElementType();

    /**
     * List of items.
     * 
     * @return List of items
     */
    List<?> getValueAsList();

    /**
     * Clear all items from list.
     */
    void clear();

    /**
     * returns the element Template
     *
     * @return the element Template
     */
    <T extends IAttribute> T getTemplate();

    /**
     * Sets the Element Template.
     *
     * @param template
     *            template to set.
     */
    <T extends IAttribute> void setTemplate(T template);

    /**
     * True if template is available.
     *
     * @return boolean
     */
    boolean hasTemplate();

    /**
     * Add item to the list.
     *
     * @param item
     *            Item to be added, VALUE of type V.
     */
    <V extends Serializable> void addItem(V item);

    /**
     * Remove an item from the list.
     *
     * @param item
     *            Item to be removed.
     */
    <V extends Serializable> void removeItem(V item);

    /**
     * Duplicate items are allowed if set.
     *
     * @return TRUE if set.
     */
    boolean isDuplicatedAllowed();

    /**
     * If set, items may be reordered.
     *
     * @return TRUE if set.
     */
    boolean isReOrderingAllowed();
}
