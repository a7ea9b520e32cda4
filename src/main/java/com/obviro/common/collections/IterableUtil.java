/*
 * Static helpers that filter, find or split an Iterable, using a Hamcrest Matcher or an
 * IPredicate. The split methods send each element into a success or a failure collection,
 * optionally mapping it through an IFunction first. They return the two collections as a
 * Tuples.T2, with the succeeded side in e0 and the failed side in e1.
 */
package com.obviro.common.collections;

import com.obviro.common.collections.Tuples.T2;
import com.obviro.common.function.IFunction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hamcrest.Matcher;

public final class IterableUtil {

  private IterableUtil() {}

  static public <T> List<T> filter(Iterable<T> pIterable,
      Matcher<T> pMatcher) {
    List<T> _result = new ArrayList<T>();
    // A null iterable gives an empty list rather than an exception.
    if (pIterable == null)
      return _result;
    for (T _item : pIterable) {
      if (pMatcher.matches(_item))
        _result.add(_item);
    }
    return _result;
  }

  static public <F, T> void sort(Iterable<F> pIterable,
      IPredicate<F> pPredicate, IFunction<? super F, ? extends T> pFunction,
      Collection<T> pSucceeded, Collection<T> pFailed) {
    // The predicate tests the original element, and the function is applied on both branches, so
    // both collections hold mapped values.
    for (F _element : pIterable) {
      if (pPredicate.apply(_element))
        pSucceeded.add(pFunction.apply(_element));
      else
        pFailed.add(pFunction.apply(_element));
    }
  }

  static public <F, T> T2<List<T>, List<T>> sortedList(Iterable<F> pIterable,
      IPredicate<F> pPredicate, IFunction<? super F, ? extends T> pFunction) {
    List<T> _succeeded = new ArrayList<T>();
    List<T> _failed = new ArrayList<T>();
    sort(pIterable, pPredicate, pFunction, _succeeded, _failed);
    return Tuples.t(_succeeded, _failed);
  }

  static public <F, T> T2<Set<T>, Set<T>> sortedSet(Iterable<F> pIterable,
      IPredicate<F> pPredicate, IFunction<? super F, ? extends T> pFunction) {
    // The set variants collapse equal mapped values, and a value can land on both sides. For
    // example, take 1, 2 and 3 with the test x > 1 and the mapping x % 2: 1 fails and gives 1, 2
    // passes and gives 0, 3 passes and gives 1. The result is succeeded {0, 1} and failed {1}.
    Set<T> _succeeded = new HashSet<T>();
    Set<T> _failed = new HashSet<T>();
    sort(pIterable, pPredicate, pFunction, _succeeded, _failed);
    return Tuples.t(_succeeded, _failed);
  }

  /**
   * Without a function, the elements go into the lists unchanged, in iteration order.
   */
  static public <T> T2<List<T>, List<T>> sortedList(Iterable<T> pIterable,
      IPredicate<T> pPredicate) {
    List<T> _succeeded = new ArrayList<T>();
    List<T> _failed = new ArrayList<T>();
    sort(pIterable, pPredicate, _succeeded, _failed);
    return Tuples.t(_succeeded, _failed);
  }

  static public <T> void sort(Iterable<T> pIterable, IPredicate<T> pPredicate,
      Collection<T> pSucceeded, Collection<T> pFailed) {
    for (T _element : pIterable) {
      if (pPredicate.apply(_element))
        pSucceeded.add(_element);
      else
        pFailed.add(_element);
    }
  }

  static public <T> T2<Set<T>, Set<T>> sortedSet(Iterable<T> pIterable,
      IPredicate<T> pPredicate) {
    Set<T> _succeeded = new HashSet<T>();
    Set<T> _failed = new HashSet<T>();
    sort(pIterable, pPredicate, _succeeded, _failed);
    return Tuples.t(_succeeded, _failed);
  }

  /**
   * Returns the first match in iteration order, or null if there is none, so a matched null
   * element looks the same as no match.
   */
  static public <T> T find(Iterable<T> pIterable, Matcher<T> pMatcher) {
    for (T _item : pIterable) {
      if (pMatcher.matches(_item))
        return _item;
    }
    return null;
  }
}
