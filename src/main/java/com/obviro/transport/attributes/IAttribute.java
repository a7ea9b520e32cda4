/*
 * Contract for a typed, serializable attribute: its metadata, a value with optional valid values,
 * property flags, validation state and a link to its container.
 */
package com.obviro.transport.attributes;

import java.io.Serializable;
import java.util.List;

public interface IAttribute extends Serializable {

	public String getName();
	public String getSafeName();
	public String getDisplayName();
	public String getDescription();
	
	public DataType getType();
	
	public boolean hasValue();
	public boolean hasValidValues();
	
	public <T extends Serializable> List<T> getValidValues();
	<T extends Serializable> void setValidValues(List<T> validValues);
	
	/**
	 * T is chosen by the caller, not by getType(), so nothing at compile time stops a value being
	 * read as the wrong type.
	 */
	public <T extends Serializable> T getValue();
	public <T extends Serializable> void setValue(T value);
	
	public Class<?> getValueClass();
	public String getValueAsString();
	
	public boolean isReadOnly();
	public boolean isRequired();
	public boolean isReadOnlyOrPending();
	public boolean isPending();
	public boolean isVisible();
	public boolean isModified();	
	
	public boolean hasError();
	
	public boolean isLocked();
	public boolean isLockInherited();
	
	/**
	 * isPropertySet takes only the built-in AttributeProp flags, while isExtendedPropertySet
	 * accepts any other IAttributeProperty type.
	 */
	public boolean isPropertySet(AttributeProp p);
	public <P extends IAttributeProperty> boolean isExtendedPropertySet(P p);
	
	public IAttributeValidationError getError();
	public <T extends Serializable> IAttributeValidationError validate(T value);
	public boolean isValid();
	
	public <T extends Serializable> T valueOf(Object value);

	public void setContainer(IAttributeContainer attributeContainer);
	
	public boolean isEqualTo(IAttribute other);
	public void setProperty(AttributeProp prop, boolean value);
	public <P extends IAttributeProperty> void setExtendedProperty(P prop, boolean value);
	public int getValidValuesIndex();

	public void addError(IAttributeValidationError error);
	
}
