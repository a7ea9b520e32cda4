/*
 * Base specification whose and and or build combined specifications through Specifications, with
 * this as the left operand; subclasses supply only isSatisfiedBy.
 */
package com.obviro.common.domain;

public abstract class AbstractSpecification<T> implements ISpecification<T> {

	public ISpecification<T> and( ISpecification<T> specification )
	{
		return Specifications.<T>and( this, specification );
	}

	public ISpecification<T> or( ISpecification<T> specification )
	{
		return Specifications.<T>or( this, specification );
	}

	public ISpecification<T> not( ISpecification<T> specification )
	{
		return Specifications.<T>not( specification );
	}
}
