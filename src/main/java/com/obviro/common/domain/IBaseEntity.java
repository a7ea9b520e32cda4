package com.obviro.common.domain;

/**
 * Entities reached through a string OID instead of a database id.
 */
public interface IBaseEntity<T> 
    extends IEntity<T>
{
    /**
     * Returns the OID that identifies this entity to the system
     */
    String getOid();

    /**
     * Sets the OID that uniquely identifies this entity to the system
     */
    void setOid(String oid);
}
