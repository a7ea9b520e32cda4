/*
 * Predicate over candidates of type T that can be combined into new specifications through and, or
 * and not.
 */
package com.obviro.common.domain;

public interface ISpecification<T>
{
	boolean isSatisfiedBy( T candidate );

	ISpecification<T> and( ISpecification<T> specification );

	ISpecification<T> or( ISpecification<T> specification );

	ISpecification<T> not( ISpecification<T> specification );
}
