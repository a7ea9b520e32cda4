/*
 * Marks a type as a service for compile-time sezpoz indexing; SOURCE retention keeps it out of
 * class files.
 */
package com.obviro.common.domain;

import net.java.sezpoz.Indexable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes a type as a service.
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.SOURCE)
@Indexable
@Documented
public @interface Service {
    // Any class may be named here.
    Class<?> value();
}
