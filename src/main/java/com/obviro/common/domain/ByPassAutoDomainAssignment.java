package com.obviro.common.domain;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Some entities in some use cases may not require a domain to be associated with
 * them.   Typically, the system is configured in such a way because these entities
 * are only used internally or for very specific purposes 
 * (ie. auditing, logging, etc).  When an entity does not belong to a specific
 * domain,  they should never be exposed to users via a domain.  The consequence 
 * of not adding those entities to a domain,  they will be automatically excluded
 * when a query selecting based on the domainid.  
 * 
 * NOTE: many types of projects don't require this annotation since there is always 
 * a domain context when a record is inserted.   It is important to understand when
 * this annotation needs to be used.  
 */
@Target( ElementType.TYPE )
@Retention( value = RetentionPolicy.RUNTIME )
@Documented
public @interface ByPassAutoDomainAssignment
{

}
