/*
 * Natural-keyed entity that also stores its owning domain id in ow_domainid. The id defaults to 0,
 * and the getter reports a null column as 0.
 */
package com.obviro.common.domain;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class NaturalKeyedDomainEntity<T extends NaturalKeyedDomainEntity<T>> 
    extends NaturalKeyedEntity<T> 
    implements IDomainEntity
{
    @Column(name = DOMAIN_ID_COLUMN)
    private Long domainId = 0l;
    
    @Override
    public long getDomainId() {
        return domainId != null ? domainId : 0l;
    }
    
    @Override
    public void setDomainId(long domainId) {
        this.domainId = domainId;        
    }
}
