/*
 * Base entity that holds its owning domain id in the ow_domainid column. The id starts at 0, and
 * the getter also reports a null column value as 0.
 */
package com.obviro.common.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class BaseDomainEntity<T extends BaseDomainEntity<T>> 
    extends BaseEntity<T> 
    implements IDomainEntity     
{
    
    private static final long serialVersionUID = 1L;

    @Column(name = DOMAIN_ID_COLUMN)     
    private Long domainId = 0l;
    
    public long getDomainId() {
        return domainId != null ? domainId : 0l;
    }
    
    public void setDomainId(long domainId) {
        this.domainId = domainId;
    }
}
