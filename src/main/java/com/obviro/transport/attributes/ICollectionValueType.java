package com.obviro.transport.attributes;

import com.obviro.common.domain.IValueObject;

import java.util.Collection;

/**
 * Interface for attributes that hold collections. 
 * 
 * @param <E> - element type
 * @param <C> - collection type
 */
public interface ICollectionValueType<E, C extends Collection<E>> extends IValueObject<C> {

	/**
	 * Get the element type container in the collection 
	 * @return - element type
	 */
	public DataType getElementType();	
	
	/**
	 * Set the element type container in the collection 
	 * @param elementType - element type
	 */
	public void setElementType(DataType elementType);
	
	/**
	 * Get the collection
	 * @return the collection value
	 */
	public C getCollection();	
	
	/**
	 * Set the collection
	 * @param collection - collection value
	 */
	public void setCollection(C collection);	
}
