package com.obviro.common.domain;

import java.util.List;

/**
 * All entities will be persisted via this interface
 *
 */
public interface IEntityPersistenceService 
{
    <T extends IBaseEntity<T>> T findByOid(
        Class<T> entityType, 
        String oid);
    
    <T extends IBaseEntity<T>> List<T> findByOids(
        Class<T> entityClass, 
        List<String> oids );
    
    <T extends IBaseEntity<T>> void deleteByOid(
        Class<T> entityType, 
        String oid);
}
