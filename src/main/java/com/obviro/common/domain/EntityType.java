package com.obviro.common.domain;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The annotation places a type metadata on an entity
 *
 */
@Target(ElementType.TYPE)
@Retention(value = RetentionPolicy.RUNTIME)
@Documented
public @interface EntityType
{
	/**
	 * Stored in an OID as the leading segment; OIDCreator writes NA when the annotation is
	 * missing.
	 */
	String value();
}
