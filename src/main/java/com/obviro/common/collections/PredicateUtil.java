/*
 * Wraps a Hamcrest Matcher as an IPredicate, so matcher conditions can drive the predicate-based
 * splitting in IterableUtil.
 */
package com.obviro.common.collections;

import org.hamcrest.Matcher;

public final class PredicateUtil {

  private PredicateUtil() {}


  static public <T> IPredicate<T> predicateFor(final Matcher<T> pMatcher) {
    return new IPredicate<T>() {
      @Override
      public boolean apply(T pInput) {
        return pMatcher.matches(pInput);
      }
    };
  }
}
