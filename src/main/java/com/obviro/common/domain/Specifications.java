package com.obviro.common.domain;

/**
 * Helper methods to combine specifications.
 *
 */
public final class Specifications {

	private Specifications() { }

	/**
	 * Create a compound specification which is satisfied if <b>both</b> specifications passed in are satisfied.
	 */
	public static <T> ISpecification<T> and(final ISpecification<T> spec1, final ISpecification<T> spec2) {
		// The second specification is evaluated only when the first one is satisfied.
		return new AbstractSpecification<T>() {
			@Override
            @SuppressWarnings("synthetic-access")
			public boolean isSatisfiedBy(T t) {
				return spec1.isSatisfiedBy(t) && spec2.isSatisfiedBy(t);
			}
		};
	}

	/**
	 * Create a compound specification which is satisfied if <b>either</b> of the two specifications passed are satisfied.
	 */
	public static <T> ISpecification<T> or(final ISpecification<T> spec1, final ISpecification<T> spec2) {
		// The second specification is evaluated only when the first one is not satisfied.
		return new AbstractSpecification<T>() {
			@Override
            @SuppressWarnings("synthetic-access")
			public boolean isSatisfiedBy(T t) {
				return spec1.isSatisfiedBy(t) || spec2.isSatisfiedBy(t);
			}
		};
	}

	/**
	 * Create a specification which is satisfied if the specification passed in is *not* satisfied.
	 */
	public static <T> ISpecification<T> not(final ISpecification<T> spec) {
		// Each call wraps the given specification, so negating twice adds two layers rather than
		// restoring the original object.
		return new AbstractSpecification<T>() {
			@Override
            @SuppressWarnings("synthetic-access")
			public boolean isSatisfiedBy(T t) {
				return !spec.isSatisfiedBy(t);
			}
		};
	}

}
