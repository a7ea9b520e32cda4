package com.obviro.common.binder;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks the constructor the binder builds an object with, and the fields it sets afterwards.
 * Each constructor parameter and field is resolved through the binder; an annotation marked
 * {@link BindingAnnotation} on it selects the binding named by that annotation type.
 */
@Target({ElementType.CONSTRUCTOR, ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Inject {
}
