/*
 * Static map helpers. A fluent MapBuilder fills a caller-supplied map, matcher-driven searches
 * scan entries by key or by value, and bulk puts fill a map from collections.
 */
package com.obviro.common.collections;

import java.util.Collection;
import java.util.Map;
import java.util.Map.Entry;

import org.hamcrest.Matcher;

public final class MapUtil {

  private MapUtil() {}

  static public class MapBuilder<K, V> {

    /**
     * The builder writes into the caller's map, so build returns that same instance with all puts
     * applied.
     */
    private final Map<K, V> map;

    public MapBuilder(Map<K, V> pMap) {
      super();
      map = pMap;
    }

    public Map<K, V> build() {
      return map;
    }

    public MapBuilder<K, V> put(K pKey, V pValue) {
      map.put(pKey, pValue);
      return this;
    }
  }

  static public <K, V> MapBuilder<K, V> builder(Map<K, V> pMap) {
    return new MapBuilder<K, V>(pMap);
  }

  static public <K, V> Entry<K, V> findByKey(Map<K, V> pMap, Matcher<K> pMatcher) {
    // A linear scan in the map's own iteration order. With several matching keys, which one is
    // returned depends on that order.
    for (Entry<K, V> _entry : pMap.entrySet()) {
      if (pMatcher.matches(_entry.getKey()))
        return _entry;
    }
    return null;
  }

  static public <K, V> Entry<K, V> findByValue(Map<K, V> pMap, Matcher<V> pMatcher) {
    for (Entry<K, V> _entry : pMap.entrySet()) {
      if (pMatcher.matches(_entry.getValue()))
        return _entry;
    }
    return null;
  }

  static public <K, V> K findKeyByValue(Map<K, V> pMap, Matcher<V> pMatcher) {
    // The entry found is dereferenced directly, so when no value matches this throws
    // NullPointerException instead of returning null. findValueByKey behaves the same way for
    // keys.
    return findByValue(pMap, pMatcher).getKey();
  }

  static public <K, V> V findValueByKey(Map<K, V> pMap, Matcher<K> pMatcher) {
    return findByKey(pMap, pMatcher).getValue();
  }
  /**
   * Copies only the keys that pTarget lacks. A key that is present with a null value still counts as
   * present and is not overwritten.
   */
  static public <K, V> void mergeEmptyEntries(Map<K, V> pTarget,
      Map<K, V> pSource) {
    for (Entry<K, V> _entry : pSource.entrySet()) {
      if (!pTarget.containsKey(_entry.getKey()))
        pTarget.put(_entry.getKey(), _entry.getValue());
    }
  }

  static public <KV> void putAll(Map<KV, KV> pMap,
      Collection<KV> pCollection) {
    // Each element becomes both key and value, for example [a, b] gives {a=a, b=b}.
    for (KV _keyValue : pCollection)
      pMap.put(_keyValue, _keyValue);
  }

  static public <K, V> void putAll(Map<K, V> pMap,
      Collection<K> pKeys, V pValue) {
    // Every key gets the same value object.
    for (K _key : pKeys)
      pMap.put(_key, pValue);
  }
}
