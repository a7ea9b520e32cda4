package com.obviro.common.function;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers applying {@link IFunction}s.
 */
public final class Functions {

  private Functions() {
    super();
  }

  /**
   * Applies the function to each element, in order, and gives the list of results.
   *
   * @param pIterable the elements
   * @param pFunction the function applied to each element
   * @param pKeepNulls whether null results stay in the list; when false they are left out
   * @return the results
   */
  public static <F, T> List<T> foreach(Iterable<? extends F> pIterable, IFunction<? super F, ? extends T> pFunction,
      boolean pKeepNulls) {
    List<T> _results = new ArrayList<T>();
    for (F _element : pIterable) {
      T _result = pFunction.apply(_element);
      // With pKeepNulls false a null result is dropped, so the list can be shorter than the input
      // and positions no longer line up with the elements.
      if (_result != null || pKeepNulls)
        _results.add(_result);
    }
    return _results;
  }
}
