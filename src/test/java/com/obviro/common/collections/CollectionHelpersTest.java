/*
 * Checks static helpers over iterables, maps and multimaps that take Hamcrest matchers as
 * conditions, plus the tuple values Tuples builds. IterableUtil takes a matcher directly, or an
 * IPredicate made by PredicateUtil.predicateFor, and splits items into those that match and those
 * that do not, optionally mapping them with LENGTH. Each assertion pins down item order, duplicate
 * handling, or what empty, null and no-match inputs give.
 */
package com.obviro.common.collections;

import static org.hamcrest.Matchers.endsWith;
import static org.hamcrest.Matchers.equalTo;
import static org.hamcrest.Matchers.greaterThan;
import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.LinkedHashMultimap;
import com.google.common.collect.Multimap;
import com.obviro.common.collections.Tuples.T2;
import com.obviro.common.collections.Tuples.T5;
import com.obviro.common.function.IFunction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * IterableUtil, MapUtil, MultimapUtil, PredicateUtil and Tuples.
 */
public class CollectionHelpersTest {

  /**
   * Maps a string to its length, so each result shows which item it came from.
   */
  private static final IFunction<String, Integer> LENGTH = new IFunction<String, Integer>() {
    public Integer apply(String pFrom) {
      return pFrom.length();
    }
  };

  /** The way callers split items: a matcher made a predicate, mapped results paired in a tuple. */
  @Test
  public void sortedListSplitsByPredicateAndMaps() {
    // "ab", "abc" and "ax" start with "a" and give lengths 2, 3, 2 in input order, with the
    // duplicate kept; only "b" fails and gives 1.
    T2<List<Integer>, List<Integer>> _sorted = IterableUtil.sortedList(Arrays.asList("ab", "abc", "b", "ax"),
        PredicateUtil.predicateFor(startsWith("a")), LENGTH);
    assertEquals(Arrays.asList(2, 3, 2), _sorted.e0);
    assertEquals(Arrays.asList(1), _sorted.e1);
  }

  @Test
  public void iterableUtilFiltersSortsAndFinds() {
    List<String> _items = Arrays.asList("ab", "abc", "b", "ax");
    assertEquals(Arrays.asList("ab", "abc", "ax"), IterableUtil.filter(_items, startsWith("a")));
    // Null items with a null matcher give an empty list rather than an exception.
    assertTrue(IterableUtil.filter(null, null).isEmpty());
    // "ab" is the first item ending in "b", ahead of "b" itself.
    assertEquals("ab", IterableUtil.find(_items, endsWith("b")));
    assertNull(IterableUtil.find(_items, startsWith("z")));
    IPredicate<String> _startsA = PredicateUtil.predicateFor(startsWith("a"));
    T2<List<String>, List<String>> _list = IterableUtil.sortedList(_items, _startsA);
    assertEquals(Arrays.asList("ab", "abc", "ax"), _list.e0);
    assertEquals(Arrays.asList("b"), _list.e1);
    T2<Set<String>, Set<String>> _set = IterableUtil.sortedSet(_items, _startsA);
    assertEquals(new HashSet<String>(Arrays.asList("ab", "abc", "ax")), _set.e0);
    assertEquals(Collections.singleton("b"), _set.e1);
    // As sets, the lengths 2, 3, 2 collapse to 2 and 3.
    T2<Set<Integer>, Set<Integer>> _lengths = IterableUtil.sortedSet(_items, _startsA, LENGTH);
    assertEquals(new HashSet<Integer>(Arrays.asList(2, 3)), _lengths.e0);
    assertEquals(Collections.singleton(1), _lengths.e1);
  }

  @Test
  public void mapUtilFindsMergesAndPuts() {
    // The LinkedHashMap keeps insertion order, which the assertion on values below relies on; a
    // null value is accepted.
    Map<String, Integer> _map = MapUtil.builder(new LinkedHashMap<String, Integer>())
        .put("one", 1).put("two", 2).put("none", null).build();
    assertEquals("two", MapUtil.findByKey(_map, startsWith("t")).getKey());
    assertEquals("one", MapUtil.findByValue(_map, equalTo(1)).getKey());
    assertEquals("two", MapUtil.findKeyByValue(_map, greaterThan(1)));
    assertEquals(Integer.valueOf(1), MapUtil.findValueByKey(_map, startsWith("o")));
    assertNull(MapUtil.findByKey(_map, startsWith("z")));
    // Unlike findByKey, which gives null on no match, findKeyByValue is expected to throw
    // NullPointerException.
    try {
      MapUtil.findKeyByValue(_map, equalTo(5));
      fail();
    } catch (NullPointerException e) {
      // nothing matched
    }
    Map<String, Integer> _more = new HashMap<String, Integer>();
    _more.put("one", 10);
    _more.put("none", 0);
    _more.put("three", 3);
    // Only keys absent from _map are copied: "one" keeps 1, "none" keeps null although _more holds
    // 0, and "three" is appended, giving 1, 2, null, 3.
    MapUtil.mergeEmptyEntries(_map, _more);
    assertEquals(Arrays.asList(1, 2, null, 3), new ArrayList<Integer>(_map.values()));
    Map<String, String> _same = new HashMap<String, String>();
    // Each element becomes both key and value.
    MapUtil.putAll(_same, Arrays.asList("a", "b"));
    assertEquals("b", _same.get("b"));
    Map<String, Integer> _zero = new HashMap<String, Integer>();
    MapUtil.putAll(_zero, Arrays.asList("a", "b"), 0);
    assertEquals(Integer.valueOf(0), _zero.get("b"));
    assertEquals(2, _zero.size());
  }

  @Test
  public void multimapUtilMergesAndRemoves() {
    Map<String, List<Integer>> _multi = new HashMap<String, List<Integer>>();
    _multi.put("a", new ArrayList<Integer>(Arrays.asList(1)));
    Map<String, Integer> _map = new HashMap<String, Integer>();
    _map.put("a", 2);
    _map.put("b", 3);
    // "a" already has a list, so 2 is not added; "b" is absent and gets a new list holding 3.
    MultimapUtil.mergeEmptyEntries(_multi, _map);
    assertEquals(Arrays.asList(1), _multi.get("a"));
    assertEquals(Arrays.asList(3), _multi.get("b"));
    // Appends every value, duplicates too: "a" becomes 1, 2 and "b" becomes 3, 3.
    MultimapUtil.mergeEntries(_multi, _map);
    assertEquals(Arrays.asList(1, 2), _multi.get("a"));
    assertEquals(Arrays.asList(3, 3), _multi.get("b"));
    MultimapUtil.mergeEntries(_multi, Collections.singletonMap("c", 4));
    assertEquals(Arrays.asList(4), _multi.get("c"));

    Multimap<String, Integer> _guava = LinkedHashMultimap.create();
    _guava.putAll("x", Arrays.asList(1, 2));
    _guava.putAll("y", Arrays.asList(2, 3));
    _guava.put("z", 5);
    MultimapUtil.removeAllForValue(_guava, 2);
    // only the first key holding the value loses its values
    assertEquals(Arrays.asList("y", "z"), new ArrayList<String>(_guava.keySet()));
    // "x" loses both 1 and 2, "y" keeps 2 and 3, "z" keeps 5: three values in all.
    assertEquals(3, _guava.size());
  }

  @Test
  public void tuplesAreListsWithTailsAndRotations() {
    T5<String, Integer, String, Integer, String> _t5 = Tuples.t("a", 1, "b", 2, "c");
    assertEquals(Arrays.asList("a", 1, "b", 2, "c"), _t5);
    // The tuple is expected to equal, and hash like, the plain list of its values.
    assertEquals(Arrays.asList("a", 1, "b", 2, "c").hashCode(), _t5.hashCode());
    // -1 and 5 lie just outside the five positions.
    for (int _index : new int[] {-1, 5}) {
      try {
        _t5.get(_index);
        fail();
      } catch (IndexOutOfBoundsException e) {
        // only indexes 0..4
      }
    }
    assertEquals(Arrays.asList(1, "b", 2, "c"), _t5.tail());
    assertEquals(Arrays.asList("b", 2, "c"), _t5.tail().tail());
    assertEquals(Arrays.asList(2, "c"), _t5.tail().tail().tail());
    assertEquals(Arrays.asList("c"), _t5.tail().tail().tail().tail());
    // rotate5 moves the last element to the front; each shorter rotation does the same on the
    // first n elements, so rotate3 turns a, 1, b into b, a, 1.
    assertEquals(Arrays.asList("c", "a", 1, "b", 2), _t5.rotate5());
    assertEquals(Arrays.asList(2, "a", 1, "b"), _t5.rotate4());
    assertEquals(Arrays.asList("b", "a", 1), _t5.rotate3());
    assertEquals(Arrays.asList(1, "a"), _t5.rotate2());
    assertEquals(1, Tuples.t("only").size());

    // "b" appears twice and keeps its first position but takes the later value 3.
    Map<String, Integer> _map = Tuples.map(Tuples.t("b", 1), Tuples.t("a", 2), Tuples.t("b", 3));
    assertEquals(Arrays.asList("b", "a"), new ArrayList<String>(_map.keySet()));
    assertEquals(Arrays.asList(3, 2), new ArrayList<Integer>(_map.values()));
  }
}
