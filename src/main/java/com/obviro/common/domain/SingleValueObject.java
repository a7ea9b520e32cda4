package com.obviro.common.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.AccessType;

/**
 * Base single value object class.<br>
 * 
 * This prevent multiple definitions of value object hashCode and equal methods which just compares inner attributes
 * because value object has no identity.
 */
@MappedSuperclass
public abstract class SingleValueObject<T extends IValueObject<T>, V>  implements IValueObject<T> {

    /**
	 * Define value object inner attribute.
	 */
    @Column(nullable = false)
    @AccessType("property")
    protected V value;
    
    /**
     * The no-argument constructor leaves value null, so hashCode, isEqualTo and toString throw
     * until a value is set.
     */
    public SingleValueObject() {
    	
    }
    
    public SingleValueObject(V value) {
    	// Only this constructor rejects null; setValue accepts it.
    	if (value == null) {
    		throw new NullPointerException("SingleValueObject value cannot be null");
    	}
    	
    	this.value = value;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#equals(java.lang.Object)
     * 
     *      Don't override it!
     * 
     */
    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }

        // Equality requires the exact same runtime class, so two different subclasses holding the
        // same value are never equal.
        if (other == null || !this.getClass().equals(other.getClass())) {
            return false;
        }

        // The unchecked cast is safe here because the class check above guarantees the type.
        return isEqualTo((T) other);
    }

    /**
     * Gets the inner value.
     */
    public V getValue() {
    	return value;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // This must stay consistent with isEqualTo, which compares only value.
        return value.hashCode();
    }

    /**
     * {@inheritDoc}
     * 
     * @see com.obviro.common.domain.IValueObject#isEqualTo(com.obviro.common.domain.IValueObject)
     */
    @Override
    public boolean isEqualTo(T other) {
        return value.equals(((SingleValueObject<T, V>) other).value);
    }

    /**
     * Store the inner value data.
     */
    public void setValue(V value) {
    	this.value = value;
    }

    /**
     * {@inheritDoc}
     * 
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {
        return value.toString();
    }
    
    public V value() {
    	return value;
    }
}
