/*
 * Attaches, detaches or clears entities held by a persistence context.
 */
package com.obviro.common.domain;

public interface IPersistenceContext {
    void attach( Object entity );

    void detach( Object entity );
    
    void clear();
}
