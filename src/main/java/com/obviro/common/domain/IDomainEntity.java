/*
 * Entity tied to a numeric domain id stored in ow_domainid.
 */
package com.obviro.common.domain;

public interface IDomainEntity
{
    public static final String DOMAIN_ID_COLUMN = "ow_domainid";
    
    long getDomainId();
    
    void setDomainId(long domainId);

}
