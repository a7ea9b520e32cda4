/*
 * A project-level name for Guava's Predicate that adds no methods. The collection helpers here
 * take it as their test.
 */
package com.obviro.common.collections;

import com.google.common.base.Predicate;

public interface IPredicate<T> extends Predicate<T> {}
