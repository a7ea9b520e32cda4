/*
 * Marks a type as a repository, kept only at compile time, where sezpoz's Indexable processing can
 * index it.
 */
package com.obviro.common.domain;

import net.java.sezpoz.Indexable;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Denotes a type as a repository.
 */
@Target(value = { ElementType.TYPE })
@Retention(value = RetentionPolicy.SOURCE)
@Documented
@Indexable
public @interface Repository {
    // Must name an IRepository subtype.
    Class<? extends IRepository> value();
}
