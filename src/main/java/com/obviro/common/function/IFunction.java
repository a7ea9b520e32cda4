package com.obviro.common.function;

/**
 * A function from one value to another.
 *
 * @param <F> the type taken
 * @param <T> the type given back
 */
public interface IFunction<F, T> {

  /**
   * Applies the function.
   *
   * @param pFrom the value taken
   * @return the value given back
   */
  T apply(F pFrom);
}
