package com.obviro.common.domain;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 1. Used to find legacy class name and keys
 * 2. Without this its a new domain entity
 */
@Target( ElementType.TYPE )
@Retention( value = RetentionPolicy.RUNTIME )
@Documented
public @interface LegacyClass {
    /**
     * Legacy class name and key; if the annotation is missing, the entity is treated as a new
     * domain entity.
     */
    String name();
    String key() default "";
}
