/*
 * Keeps a list value of type DataType.SET as an ArrayList of Serializable items, whose element
 * type comes from a template attribute if one is set and from listDT otherwise. Items are added,
 * removed or cleared in place, and each such change notifies listeners when AFFECTS_EDITS is set,
 * while setCollection replaces the whole list through setValue. update merges value, element type
 * and template from another ListAttribute. Validation treats an empty list like a missing one when
 * the attribute is required.
 */
package com.obviro.transport.attributes.type;

import java.util.Collection;
import com.obviro.transport.attributes.AbstractAttribute;
import com.obviro.transport.attributes.AttributeProp;
import com.obviro.transport.attributes.DataType;
import com.obviro.transport.attributes.IAttribute;
import com.obviro.transport.attributes.IAttributeProperty;
import com.obviro.transport.attributes.IAttributeValidationError;
import com.obviro.transport.attributes.ICollectionValueType;
import com.google.common.collect.Lists;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ListAttribute extends
        AbstractAttribute<ArrayList<Serializable>>
        implements IListAttribute, ICollectionValueType<Serializable, List<Serializable>> {

    private static final long serialVersionUID = 3123838216830635488L;

    /**
     * Distinct powers of two, so both flags fit in one long.
     */
    public enum Props implements IAttributeProperty {
        ALLOW_DUPLICATES(1L),
        ALLOW_REORDERING(2L);

        final long val;

        Props(long val) {
            this.val = val;
        }

        @Override
        public Long value() {
            return val;
        }
    }

    /**
     * Element type of the list, used when no template is set.
     */
    DataType listDT;
    /**
     * When set, its type overrides listDT, and for string elements getDescription appends its
     * constraint description.
     */
    IAttribute template;

    /**
     * Constructs a list attribute.
     *
     * @param name
     *            Name
     * @param aliasName
     *            Alias
     * @param value
     *            value
     */
    public ListAttribute(String name, String aliasName, List<?> value) {
        super(name, aliasName, DataType.SET);
        // An ArrayList is kept as given; any other List is copied into one.
        this.value = valueOf(value);
    }

    public ListAttribute(String name, String aliasName, List<?> value, List<Serializable> validValues) {
        this(name, aliasName, value);
        this.validValues = validValues;
    }

    @Override
    public Class<?> getValueClass() {
        return List.class;
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends Serializable> T valueOf(Object value) {
        if (value == null) {
            return null;
        }

        // An ArrayList is returned as is without copying; any other collection is copied item by
        // item into a new ArrayList.
        if (ArrayList.class.isAssignableFrom(value.getClass())) {
            return (T) value;
        } else if (Collection.class.isAssignableFrom(value.getClass())) {
            return (T) Lists.newArrayList((Collection<?>) value);
        } else {
            // Anything else, such as a single string, converts to null rather than to a one-item
            // list.
            return null;
        }
    }

    @Override
    public DataType getElementType() {
        if (hasTemplate()) {
            return template.getType();
        }

        return listDT;
    }

    @Override
    public List<?> getValueAsList() {
        // Returns the live list, so edits made through it bypass the AFFECTS_EDITS notification;
        // getCollection does the same.
        return value;
    }

    @Override
    public void clear() {
        if (value != null) {
            // The list is emptied in place and, like addItem and removeItem, listeners of
            // AFFECTS_EDITS are notified.
            value.clear();
            if (isPropertySet(AttributeProp.AFFECTS_EDITS)) {
                notifyAffectsEditChange();
            }
        }
    }

    @Override
    public void setElementType(DataType type) {
        this.listDT = type;
    }

    @Override
    public boolean isEqualTo(List<Serializable> collection) {
        // Compares with the overridden isValueEqual, so two lists match only with equal items in
        // the same order.
        return isValueEqual(value, collection);
    }

    @Override
    public List<Serializable> getCollection() {
        return value;
    }

    @Override
    public String getDescription() {
        if ((this.getElementType() == DataType.STRING) && hasTemplate()) {
            IStringAttribute stringAttr = getTemplate();

            if (stringAttr.hasConstraint() && stringAttr.getContraintDescription() != null) {
                // Example: a template whose constraint description is "digits only" yields the
                // base description followed by a space and "digits only".
                return String.format("%s %s",
                        super.getDescription(), stringAttr.getContraintDescription());
            }
        }

        return super.getDescription();
    }

    @Override
    public void setCollection(List<Serializable> value) {
        // Non-collection input becomes null through valueOf before it reaches setValue.
        this.setValue(valueOf(value));
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends IAttribute> T getTemplate() {
        return (T) template;
    }

    @Override
    public boolean hasTemplate() {
        return (template != null);
    }

    @Override
    public boolean isDuplicatedAllowed() {
        return isExtendedPropertySet(Props.ALLOW_DUPLICATES);
    }

    @Override
    public boolean isReOrderingAllowed() {
        return isExtendedPropertySet(Props.ALLOW_REORDERING);
    }

    @Override
    public <T extends IAttribute> void setTemplate(T template) {
        this.template = template;
    }

    @Override
    public <V extends Serializable> void addItem(V item) {
        if (value == null) {
            // A null value is replaced by a new list, so the first item can be added without
            // setting a value first; items are appended even when an equal one is already present.
            value = Lists.newArrayList();
        }

        value.add(item);

        if (isPropertySet(AttributeProp.AFFECTS_EDITS)) {
            notifyAffectsEditChange();
        }
    }

    @Override
    public <V extends Serializable> void removeItem(V item) {
        // Since item is a generic reference, List.remove(Object) is chosen, so an Integer is
        // removed by equality rather than by index. Only its first occurrence goes, and listeners
        // hear of it only when something was removed.
        if (value != null && value.remove(item)) {
            if (isPropertySet(AttributeProp.AFFECTS_EDITS)) {
                notifyAffectsEditChange();
            }
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected boolean isValueEqual(Object v1, Object v2) {
        // Example: [a, b] and [b, a] differ because List.equals compares position by position.
        if (v1 == v2) {
            return true;
        }

        if (v1 == null || v2 == null) {
            return false;
        }

        return v1.equals(v2);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    public boolean update(AbstractAttribute<ArrayList<Serializable>> other) {
        // The base update runs first and its result seeds changed; other must be a ListAttribute
        // for the cast below.
        boolean changed = super.update(other);
        ListAttribute otherList = (ListAttribute) other;

        if (!isEqualTo(otherList.getCollection())) {
            // An ArrayList from the other attribute is taken without copying, so both then share
            // the same list.
            value = valueOf(otherList.getCollection());
            changed = true;
        }

        if (!isEqual(this.listDT, otherList.listDT)) {
            this.listDT = otherList.listDT;
            changed = true;
        }

        if (!isEqual(this.template, otherList.template)) {
            this.template = otherList.template;
            changed = true;
        } else {
            // templates are equal; if they are different instances, let the attribute make the decision.
            if (this.template != otherList.template) {
                // reference is different.

                if ((this.template == null && otherList.template != null) ||
                        (this.template != null && otherList.template == null)) {
                    this.template = otherList.template;
                    changed = true;
                } else {

                    // Here the templates compare equal but are separate objects: this template is
                    // updated from the other's, and only if that reports a change is the other's
                    // instance adopted.
                    if (((AbstractAttribute) this.template).update(
                            (AbstractAttribute) otherList.template)) {
                        this.template = otherList.template;
                        changed = true;
                    }
                }
            }
        }

        return changed;
    }

    @Override
    protected <T extends Serializable> IAttributeValidationError processValidation(T testValue) {
        IAttributeValidationError error = null;

        // Example: a required list holding [] gets the required error, and the base validation is
        // skipped; testValue must be an ArrayList or the cast fails.
        if (isRequired() && (testValue == null || ((ArrayList<?>) testValue).isEmpty())) {
            error = getRequiredError();
        } else {
            error = super.processValidation(testValue);
        }

        return error;
    }
}
