package com.obviro.common.binder.matcher;

import java.lang.annotation.Annotation;
import java.lang.reflect.AnnotatedElement;

/**
 * Factory of matchers for {@link com.obviro.common.binder.IBinder#bindInterceptors}.
 */
public final class Matchers {
  private Matchers() {
  }

  /**
   * Matches anything.
   */
  public static Matcher<Object> any() {
    // Typed on Object, so it fits both the type and the method parameter of bindInterceptors.
    return new AbstractMatcher<Object>() {
      @Override
      public boolean matches(Object pItem) {
        return true;
      }
    };
  }

  /**
   * Matches classes and methods carrying an annotation of the given type; the annotation must
   * be kept at runtime.
   */
  public static Matcher<AnnotatedElement> annotatedWith(
      final Class<? extends Annotation> pAnnotationType) {
    return new AbstractMatcher<AnnotatedElement>() {
      @Override
      public boolean matches(AnnotatedElement pItem) {
        // On a class this also finds @Inherited annotations of superclasses; on a method it finds
        // only the method's own, and Binder passes the implementation method, not the interface
        // one.
        return pItem.isAnnotationPresent(pAnnotationType);
      }
    };
  }

  /**
   * Gives and/or to a matcher.
   */
  abstract static class AbstractMatcher<T> implements Matcher<T> {
    @Override
    public Matcher<T> and(final Matcher<? super T> pRhs) {
      return new AbstractMatcher<T>() {
        @Override
        public boolean matches(T pItem) {
          // Short-circuits: the right matcher is not asked when the left one already decides, and
          // likewise in or.
          return AbstractMatcher.this.matches(pItem) && pRhs.matches(pItem);
        }
      };
    }

    @Override
    public Matcher<T> or(final Matcher<? super T> pRhs) {
      return new AbstractMatcher<T>() {
        @Override
        public boolean matches(T pItem) {
          return AbstractMatcher.this.matches(pItem) || pRhs.matches(pItem);
        }
      };
    }
  }
}
