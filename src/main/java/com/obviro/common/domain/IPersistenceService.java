package com.obviro.common.domain;

import java.util.List;

import org.hibernate.Criteria;

/**
 * All entities will be persisted via this interface
 *
 */
public interface IPersistenceService 
{
    <T extends IEntity<T>> T add( T entity );
    
    <T extends IEntity<T>> void update( T entity );
    
    <T extends IEntity<T>> List<T> addAll( List<T> entities );
    
    <T extends IEntity<T>> void remove( T entity );
    
    <T extends IEntity<T>> boolean contains( T entity );

    <T extends IEntity<T>> List<T> find( Class<T> entityClass, int maxResults );

    <T extends IEntity<T>> long count( Class<T> entityClass );
    
    /**
     * Counts the rows matched by a criteria built elsewhere, for example with criteria().
     */
    long count(Criteria criteria);

    /**
     * Returns a criteria object for a specific type of entity
     */
    <T extends IEntity<T>> Criteria criteria(Class<T> persistentClass);
    
}
