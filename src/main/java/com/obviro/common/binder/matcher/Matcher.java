/*
 * A generic test on items that can be combined with another matcher through and or or, where the
 * other matcher may accept a supertype.
 */
package com.obviro.common.binder.matcher;

public interface Matcher<T> {

  Matcher<T> and(Matcher<? super T> pRhs);

  boolean matches(T pItem);

  Matcher<T> or(Matcher<? super T> pRhs);
}
