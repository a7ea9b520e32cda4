/*
 * Domain entity exposing an access identifier and a resource-type string.
 */
package com.obviro.common.domain;

public interface IDomainAccessEntity<A> 
    extends IDomainEntity
{   
    A getDomainAccessIdentifier();
    
    String getDomainAccessResourceType();
    
}
