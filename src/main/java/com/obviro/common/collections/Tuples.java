/*
 * Tuples of one to five elements, each class extending the next smaller one. Elements are public
 * final fields e0 to e4 and also a read-only List view through AbstractList. The t factory methods
 * build tuples, tail and rotate derive new tuples, and map builds an insertion-ordered map from
 * pairs.
 */
package com.obviro.common.collections;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class Tuples {

  private Tuples() {}

  /**
   * AbstractList supplies equals, hashCode and iteration from get and size. A tuple therefore
   * equals any List with the same elements in order, and add or set throw
   * UnsupportedOperationException.
   */
  static public class T1<E0> extends AbstractList<Object> implements Serializable {

    public final E0 e0;

    public T1(E0 pE0) {
      e0 = pE0;
    }

    @Override
    public Object get(int pIndex) throws IndexOutOfBoundsException {
      // get is resolved as a chain: each class answers its own index and passes lower ones to
      // super. For example, T3.get(0) passes through T3 and T2 before T1 returns e0, and T3.get(3)
      // reaches T1 and throws.
      if (pIndex == 0)
        return e0;
      throw new IndexOutOfBoundsException("index = " + pIndex);
    }

    @Override
    public int size() {
      return 1;
    }
  }

  static public class T2<E0, E1> extends T1<E0> implements Serializable {

    public final E1 e1;

    public T2(E0 pE0, E1 pE1) {
      super(pE0);
      e1 = pE1;
    }

    @Override
    public Object get(int pIndex) throws IndexOutOfBoundsException {
      if (pIndex == 1)
        return e1;
      return super.get(pIndex);
    }

    @Override
    public int size() {
      return 2;
    }

    /**
     * tail drops e0. Each larger tuple overrides it with a covariant return type.
     */
    public T1<E1> tail() {
      return t(e1);
    }

    /**
     * Rotations are inherited, so calling rotate2 on a T3 returns only the pair (e1, e0) and drops
     * e2.
     */
    public T2<E1, E0> rotate2() {
      return t(e1, e0);
    }
  }

  static public class T3<E0, E1, E2> extends T2<E0, E1> implements Serializable {

    public final E2 e2;

    public T3(E0 pE0, E1 pE1, E2 pE2) {
      super(pE0, pE1);
      e2 = pE2;
    }

    @Override
    public Object get(int pIndex) throws IndexOutOfBoundsException {
      if (pIndex == 2)
        return e2;
      return super.get(pIndex);
    }

    @Override
    public int size() {
      return 3;
    }

    @Override
    public T2<E1, E2> tail() {
      return t(e1, e2);
    }

    public T3<E2, E0, E1> rotate3() {
      // Moves the last element to the front, for example t(a, b, c) becomes (c, a, b).
      return t(e2, e0, e1);
    }
  }

  static public class T4<E0, E1, E2, E3> extends T3<E0, E1, E2> implements Serializable {

    public final E3 e3;

    public T4(E0 pE0, E1 pE1, E2 pE2, E3 pE3) {
      super(pE0, pE1, pE2);
      e3 = pE3;
    }

    @Override
    public Object get(int pIndex) throws IndexOutOfBoundsException {
      if (pIndex == 3)
        return e3;
      return super.get(pIndex);
    }

    @Override
    public int size() {
      return 4;
    }

    @Override
    public T3<E1, E2, E3> tail() {
      return t(e1, e2, e3);
    }

    public T4<E3, E0, E1, E2> rotate4() {
      return t(e3, e0, e1, e2);
    }
  }

  static public class T5<E0, E1, E2, E3, E4> extends T4<E0, E1, E2, E3> implements Serializable {

    public final E4 e4;

    public T5(E0 pE0, E1 pE1, E2 pE2, E3 pE3, E4 pE4) {
      super(pE0, pE1, pE2, pE3);
      e4 = pE4;
    }

    @Override
    public Object get(int pIndex) throws IndexOutOfBoundsException {
      if (pIndex == 4)
        return e4;
      return super.get(pIndex);
    }

    @Override
    public int size() {
      return 5;
    }

    @Override
    public T4<E1, E2, E3, E4> tail() {
      return t(e1, e2, e3, e4);
    }

    public T5<E4, E0, E1, E2, E3> rotate5() {
      return t(e4, e0, e1, e2, e3);
    }
  }

  static public <E0> T1<E0> t(E0 pE0) {
    return new T1<E0>(pE0);
  }

  static public <E0, E1> T2<E0, E1> t(E0 pE0, E1 pE1) {
    return new T2<E0, E1>(pE0, pE1);
  }

  static public <E0, E1, E2> T3<E0, E1, E2> t(E0 pE0, E1 pE1, E2 pE2) {
    return new T3<E0, E1, E2>(pE0, pE1, pE2);
  }

  static public <E0, E1, E2, E3> T4<E0, E1, E2, E3> t(E0 pE0, E1 pE1, E2 pE2,
      E3 pE3) {
    return new T4<E0, E1, E2, E3>(pE0, pE1, pE2, pE3);
  }

  static public <E0, E1, E2, E3, E4> T5<E0, E1, E2, E3, E4> t(E0 pE0, E1 pE1,
      E2 pE2, E3 pE3, E4 pE4) {
    return new T5<E0, E1, E2, E3, E4>(pE0, pE1, pE2, pE3, pE4);
  }

  @SafeVarargs
  static public <E0, E1> Map<E0, E1> map(T2<E0, E1>... pPairs) {
    // The varargs array is wrapped as a list and passed through the Iterable and Iterator
    // overloads in turn.
    return map(Arrays.asList(pPairs));
  }

  static public <E0, E1> Map<E0, E1> map(Iterable<T2<E0, E1>> pPairs) {
    return map(pPairs.iterator());
  }

  static public <E0, E1> Map<E0, E1> map(Iterator<T2<E0, E1>> pPairs) {
    // LinkedHashMap keeps the pairs' order. A repeated key takes the later value but keeps its
    // first position, for example (k, 1), (j, 2), (k, 3) gives {k=3, j=2}.
    Map<E0, E1> _result = new LinkedHashMap<E0, E1>();
    while (pPairs.hasNext()) {
      T2<E0, E1> _t2 = pPairs.next();
      _result.put(_t2.e0, _t2.e1);
    }
    return _result;
  }  
}
