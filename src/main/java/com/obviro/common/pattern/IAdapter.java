package com.obviro.common.pattern;

import javax.annotation.concurrent.Immutable;

/**
 * Base interface for all micro-factories.
 * 
 * @param <T> The type returned.
 * @param <F> The "from" type used as a parameter to the {@link #adapt} method.
 */
@Immutable
public interface IAdapter<F, T> {

  /**
   * Adapt an instance of the "from" type to a corresponding object of the "to" type.
   * 
   * @param from The "from" type value to take as input.
   * @return An object of the "to" type.
   */
  T adapt(F from);

}
