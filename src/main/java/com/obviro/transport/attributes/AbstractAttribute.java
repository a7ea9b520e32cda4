package com.obviro.transport.attributes;

import com.obviro.common.pattern.BitFlags;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * Base of the typed attributes: name, display name, data type, value, valid values, description,
 * the AttributeProp flags and the extended (type-specific) flags, each kept as a long bit mask, and
 * the validation error. Subclasses give the value class and the conversion (valueOf), and extend
 * processValidation with their own rules.
 *
 * @param <T> the type of the value held
 */
public abstract class AbstractAttribute<T extends Serializable> implements IAttribute {

	private static final long serialVersionUID = -3127508337702456218L;

	static final String REQUIRED_MESSAGE = "A value is required";
	static final String NOT_IN_VALID_VALUES_MESSAGE = "The value is not one of the valid values";

	private final String name;
	private String displayName;
	private final DataType type;

	protected T value;
	protected List<Serializable> validValues;
	protected String description;

	/**
	 * Mask of AttributeProp values.
	 */
	private long properties;
	/**
	 * Mask of the subclass's own IAttributeProperty values.
	 */
	private long extendedProperties;
	private IAttributeValidationError error;

	/**
	 * The owner is a call-back only, so it is not serialized with the attribute.
	 */
	private transient IAttributeContainer container;

	protected AbstractAttribute(String name, String displayName, DataType type) {
		this.name = name;
		this.displayName = displayName;
		this.type = type;
	}

	protected AbstractAttribute(String name, String displayName, DataType type, List<Serializable> validValues) {
		this(name, displayName, type);
		this.validValues = validValues;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * The name with every character other than a letter, digit or underscore replaced by an
	 * underscore, for use as an identifier.
	 */
	@Override
	public String getSafeName() {
		// For example "my-attr name" gives "my_attr_name". Different names can map to the same
		// safe name, such as "a-b" and "a.b".
		return name == null ? null : name.replaceAll("[^A-Za-z0-9_]", "_");
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public String getDescription() {
		return description;
	}

	@Override
	public DataType getType() {
		return type;
	}

	@Override
	public boolean hasValue() {
		return getValue() != null;
	}

	@Override
	public boolean hasValidValues() {
		return validValues != null && !validValues.isEmpty();
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <V extends Serializable> List<V> getValidValues() {
		return (List) validValues;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public <V extends Serializable> void setValidValues(List<V> validValues) {
		this.validValues = (List) validValues;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <V extends Serializable> V getValue() {
		return (V) value;
	}

	/**
	 * Stores the value converted by valueOf. When it differs from the current one, the attribute is
	 * marked MODIFIED and, with AFFECTS_EDITS set, the container is told.
	 */
	@Override
	public <V extends Serializable> void setValue(V value) {
		// The value is converted before the comparison, so setting a value equal after conversion
		// marks nothing.
		T newValue = valueOf(value);
		if (!isValueEqual(this.value, newValue)) {
			this.value = newValue;
			// MODIFIED is only ever set here, never cleared; clearing takes setProperty or
			// updateInternal.
			setProperty(AttributeProp.MODIFIED, true);
			if (isPropertySet(AttributeProp.AFFECTS_EDITS)) {
				notifyAffectsEditChange();
			}
		}
	}

	@Override
	public String getValueAsString() {
		Object v = getValue();
		return v == null ? null : String.valueOf(v);
	}

	/**
	 * A read-only container makes the attribute read-only whatever its own flag says.
	 */
	@Override
	public boolean isReadOnly() {
		return isPropertySet(AttributeProp.READONLY) || (container != null && container.isReadOnly());
	}

	/**
	 * A container that by-passes required checks makes the attribute optional.
	 */
	@Override
	public boolean isRequired() {
		return isPropertySet(AttributeProp.MANDATORY) && !(container != null && container.isRequiredByPass());
	}

	@Override
	public boolean isReadOnlyOrPending() {
		return isReadOnly() || isPending();
	}

	/**
	 * Pending while the attribute waits for its value to be validated (VALIDATION_REQUIRED).
	 */
	@Override
	public boolean isPending() {
		return isPropertySet(AttributeProp.VALIDATION_REQUIRED);
	}

	@Override
	public boolean isVisible() {
		return !isPropertySet(AttributeProp.HIDDEN);
	}

	@Override
	public boolean isModified() {
		return isPropertySet(AttributeProp.MODIFIED);
	}

	@Override
	public boolean hasError() {
		return error != null;
	}

	@Override
	public boolean isLocked() {
		return isPropertySet(AttributeProp.LOCKED);
	}

	@Override
	public boolean isLockInherited() {
		return isPropertySet(AttributeProp.LOCK_INHERITED);
	}

	@Override
	public boolean isPropertySet(AttributeProp p) {
		return BitFlags.isSet(properties, p);
	}

	@Override
	public <P extends IAttributeProperty> boolean isExtendedPropertySet(P p) {
		return BitFlags.isSet(extendedProperties, p);
	}

	@Override
	public void setProperty(AttributeProp prop, boolean value) {
		// For example, a mask of 0b0101 with a flag of value 0b0100 cleared gives 0b0001; the
		// other bits are untouched.
		properties = value ? properties | prop.value() : properties & ~prop.value();
	}

	@Override
	public <P extends IAttributeProperty> void setExtendedProperty(P prop, boolean value) {
		extendedProperties = value ? extendedProperties | prop.value() : extendedProperties & ~prop.value();
	}

	@Override
	public IAttributeValidationError getError() {
		return error;
	}

	@Override
	public void addError(IAttributeValidationError error) {
		// Only one error is held: a new one replaces the last, and null clears it.
		this.error = error;
	}

	/**
	 * Checks the value without storing it.
	 */
	@Override
	public <V extends Serializable> IAttributeValidationError validate(V value) {
		return processValidation(value);
	}

	@Override
	public boolean isValid() {
		return validate(getValue()) == null;
	}

	/**
	 * A null value fails only when required; otherwise the value (each item of a collection) must
	 * be one of the valid values, unless BYPASS_VALIDVALUE_CHECK is set.
	 */
	protected <V extends Serializable> IAttributeValidationError processValidation(V testValue) {
		if (testValue == null) {
			// isRequired accounts for the container's by-pass, so the same null can pass in one
			// container and fail in another.
			return isRequired() ? getRequiredError() : null;
		}
		if (hasValidValues() && !isPropertySet(AttributeProp.BYPASS_VALIDVALUE_CHECK)) {
			// A collection passes when every item is valid, so an empty collection always passes.
			boolean valid = testValue instanceof Collection
					? validValues.containsAll((Collection<?>) testValue)
					: validValues.contains(testValue);
			if (!valid) {
				return getNotInValidValues();
			}
		}
		return null;
	}

	protected IAttributeValidationError getError(String message) {
		return new AttributeValidationError(getName(), message);
	}

	protected IAttributeValidationError getRequiredError() {
		return getError(REQUIRED_MESSAGE);
	}

	protected IAttributeValidationError getNotInValidValues() {
		return getError(NOT_IN_VALID_VALUES_MESSAGE);
	}

	@Override
	public void setContainer(IAttributeContainer attributeContainer) {
		this.container = attributeContainer;
	}

	protected void notifyAffectsEditChange() {
		if (container != null) {
			container.onAttrAffectsEditsChange(this);
		}
	}

	/**
	 * Same name, data type and value.
	 */
	@Override
	public boolean isEqualTo(IAttribute other) {
		// DataType is an enum, so == compares the types.
		return other != null && isEqual(name, other.getName()) && type == other.getType()
				&& isValueEqual(getValue(), other.getValue());
	}

	@Override
	public int getValidValuesIndex() {
		// Gives -1 also when the value is not in the list or is null but null is not listed.
		return hasValidValues() ? validValues.indexOf(getValue()) : -1;
	}

	/**
	 * Null-safe equals.
	 */
	protected boolean isEqual(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * How two values are compared; subclasses may compare converted values.
	 */
	protected boolean isValueEqual(Object v1, Object v2) {
		return isEqual(v1, v2);
	}

	/**
	 * Takes over from other the display name, description, value, valid values, both property
	 * masks and the error where they differ.
	 *
	 * @return whether anything was taken over
	 */
	public boolean update(AbstractAttribute<T> other) {
		if (other == null) {
			return false;
		}
		boolean changed = false;
		if (!isEqual(displayName, other.displayName)) {
			displayName = other.displayName;
			changed = true;
		}
		if (!isEqual(description, other.description)) {
			description = other.description;
			changed = true;
		}
		// The value is taken as it is, without valueOf, and neither MODIFIED nor the container is
		// touched. The valid-values list is shared with other, not copied.
		if (!isValueEqual(value, other.value)) {
			value = other.value;
			changed = true;
		}
		if (!isEqual(validValues, other.validValues)) {
			validValues = other.validValues;
			changed = true;
		}
		// Both masks are taken over together when either differs.
		if (properties != other.properties || extendedProperties != other.extendedProperties) {
			properties = other.properties;
			extendedProperties = other.extendedProperties;
			changed = true;
		}
		if (!isEqual(error, other.error)) {
			error = other.error;
			changed = true;
		}
		return changed;
	}

	/**
	 * Sets the state given by the business component as it is: the value converted by valueOf,
	 * without marking MODIFIED or telling the container.
	 */
	public void updateInternal(String description, Serializable value, List<Serializable> validValues,
			long properties, long extendedProperties, IAttributeValidationError error) {
		this.description = description;
		// The display name is left as it is; only the value goes through valueOf.
		this.value = valueOf(value);
		this.validValues = validValues;
		this.properties = properties;
		this.extendedProperties = extendedProperties;
		this.error = error;
	}

	/**
	 * Attributes are the same attribute when they have the same class, name and data type; their
	 * values are compared by isEqualTo.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Comparing classes keeps an anonymous subclass from being equal to its base class, even
		// with the same name and type.
		if (obj == null || obj.getClass() != getClass()) {
			return false;
		}
		AbstractAttribute<?> other = (AbstractAttribute<?>) obj;
		// The value is left out, so an attribute keeps its place in a hash set or map while its
		// value changes.
		return isEqual(name, other.name) && type == other.type;
	}

	@Override
	public int hashCode() {
		// Uses exactly the fields of equals, so equal attributes share a hash.
		return (name == null ? 0 : name.hashCode()) * 31 + (type == null ? 0 : type.hashCode());
	}
}
