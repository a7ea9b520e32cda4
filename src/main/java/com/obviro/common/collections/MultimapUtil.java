/*
 * Helpers that merge a single-valued map into a map of lists, and that drop a whole key from a
 * Guava Multimap by one of its values.
 */
package com.obviro.common.collections;

import com.google.common.collect.Multimap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public final class MultimapUtil {

  private MultimapUtil() {}

  static public <K, V> void mergeEmptyEntries(Map<K, List<V>> pMultimap,
      Map<K, V> pMap) {
    for (Entry<K, V> _entry : pMap.entrySet()) {
      // Only absent keys are added, each as a one-element list. Existing lists, even empty ones,
      // are left untouched.
      if (!pMultimap.containsKey(_entry.getKey())) {
        List<V> _list = new ArrayList<V>(1);
        _list.add(_entry.getValue());
        pMultimap.put(_entry.getKey(), _list);
      }
    }
  }

  static public <K, V> void mergeEntries(Map<K, List<V>> pMultimap,
      Map<K, V> pMap) {
    for (Entry<K, V> _entry : pMap.entrySet()) {
      // Appends to the existing list or starts a new one. For example, {a=[1]} merged with {a=2,
      // b=3} gives {a=[1, 2], b=[3]}.
      List<V> _list = pMultimap.get(_entry.getKey());
      if (_list == null) {
        _list = new ArrayList<V>(1);
        pMultimap.put(_entry.getKey(), _list);
      }
      _list.add(_entry.getValue());
    }
  }

  static public <K, V> void removeAllForValue(Multimap<K, V> pMultimap, V pValue) {
    // Stops at the first entry whose value equals pValue and removes every value under that key.
    // The immediate return means only one key is affected, and iteration never continues after the
    // multimap has changed.
    for (Entry<K, V> _entry : pMultimap.entries()) {
      if (_entry.getValue().equals(pValue)) {
        pMultimap.removeAll(_entry.getKey());
        return;
      }
    }
  }

}
