/*
 * The contract for a builder that yields its product through build. BuilderType chooses whether
 * BuilderFactory writes fields directly or calls setters.
 */
package com.obviro.common.builder;

public interface IBuilder<T> {

  enum BuilderType {
    FieldBuilder,
    SetterBuilder
  }

  T build();
}
