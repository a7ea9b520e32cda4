package com.obviro.common.domain;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 *The annotation can be used for the composite natural key, if not available it uses the database key
 *
 */
@Target( ElementType.TYPE )
@Retention( value = RetentionPolicy.RUNTIME )
@Documented
public @interface Key {
    /**
     * Names the key properties in order; each needs a matching no-argument accessor, and
     * subclasses append to their superclasses' keys.
     */
    String [] value();
}
