package com.obviro.core.persistence;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a mapped property whose foreign key should be bound with cascading deletes enabled.
 */
@Target({ ElementType.METHOD, ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface OnDelete {

	// Only CASCADE exists; DomainBinder checks this value against CASCADE before enabling
	// cascading deletes on the foreign key.
	public OnDeleteAction value();

}
