package com.obviro.common.domain;

import org.hibernate.Session;

/**
 * All entities will be persisted via this interface using the unit of work object in a transaction
 *
 */
public interface IUnitOfWork 
{
   
    /**
     * Creates a nested unit of work; commit and rollback end the work, and attributes carry named
     * state through it.
     */
    IUnitOfWork createChild();
    
    void commit();
    
    <T> T getAttribute(String name);
    
    void removeAttribute(String name);
    
    void rollback();
    
    void setAttribute(String name, Object value);
	
	Session getSession();    
    
}
