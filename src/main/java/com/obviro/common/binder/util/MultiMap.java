/*
 * Maps each key to a list of values, backed by a HashMap. put and putAll create the list on first
 * use. get returns the stored list itself, or null for an unknown key.
 */
package com.obviro.common.binder.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MultiMap<K, V> {

  private Map<K, List<V>> map;

  public MultiMap() {
    map = new HashMap<K, List<V>>();
  }

  public void clear() {
    map.clear();
  }

  public List<V> get(K pKey) {
    return map.get(pKey);
  }

  public Iterable<K> keys() {
    return map.keySet();
  }

  public void put(K pKey, V pValue) {
    values(pKey).add(pValue);
  }

  public void putAll(K pKey, List<V> pValues) {
    values(pKey).addAll(pValues);
  }

  /**
   * set replaces the whole list with the caller's own list object, so later put calls for that key
   * append to the caller's list.
   */
  public void set(K pKey, List<V> pValues) {
    map.put(pKey, pValues);
  }

  /**
   * Both put methods rely on this lazy creation, so no key ever needs registering first.
   */
  private List<V> values(K pKey) {
    List<V> _values = map.get(pKey);
    if (_values == null) {
      _values = new ArrayList<V>();
      map.put(pKey, _values);
    }
    return _values;
  }
}
