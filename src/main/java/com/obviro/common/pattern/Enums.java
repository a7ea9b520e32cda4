package com.obviro.common.pattern;

import com.google.common.collect.BiMap;
import com.google.common.collect.EnumBiMap;
import com.google.common.collect.HashBiMap;

/**
 * Utility methods for enums.
 */
public final class Enums {
  /**
   * No construction permitted.
   */
  private Enums() {
  }

  /**
   * Encapsulation of the mapping of enum values of one type to another.
   * 
   * @param <E> The source enum type.
   * @param <T> The destination type.
   */
  public static class EnumMapper<E extends Enum<E>, T> {
    /**
     * A bidirectional map, so each destination value can belong to only one source constant.
     */
    private final BiMap<E, T> map;

    /**
     * Constructor.
     * 
     * @param map The map.
     */
    private EnumMapper(BiMap<E, T> map) {
      this.map = map;
    }

    /**
     * Resolve a source enum value from a destination value.
     * 
     * @param constant The destination value.
     * @return The source value.
     */
    public E resolve(T constant) {
      // Gives null when no source constant maps to this value.
      return map.inverse().get(constant);
    }

    /**
     * Resolve a destination value from a source enum value.
     * 
     * @param constant The source value.
     * @return The destination value.
     */
    public T resolve(E constant) {
      return map.get(constant);
    }

  }

  /**
   * A builder for an {@link EnumMapper}.
   * 
   * @param <E> The source enum type.
   * @param <T> The destination type.
   */
  public static class EnumMapperBuilder<E extends Enum<E>, T> {
    private final BiMap<E, T> map;

    /**
     * Constructor.
     */
    private EnumMapperBuilder(BiMap<E, T> map) {
      this.map = map;
    }

    /**
     * Map two values to each other.
     * 
     * @param constant1 The first.
     * @param constant2 The second.
     * @return This builder (to allow chained mapping).
     */
    public EnumMapperBuilder<E, T> map(E constant1, T constant2) {
      // The BiMap rejects a second key with a value already in use, throwing
      // IllegalArgumentException rather than silently remapping.
      map.put(constant1, constant2);
      return this;
    }

    /**
     * Build the encapsulated mapping.
     * 
     * @return The configured mapper.
     */
    public EnumMapper<E, T> build() {
      // The mapper shares this builder's map, so mapping more values after build also changes
      // mappers already built.
      return new EnumMapper<E, T>(map);
    }

  }

  /**
   * Return a new builder for an enum mapper.
   * 
   * @param <E1> The first enum.
   * @param <E2> The second enum.
   * @return A new mapper builder.
   */
  public static <E1 extends Enum<E1>, E2 extends Enum<E2>> EnumMapperBuilder<E1, E2> mapperBuilder(Class<E1> clazz1,
      Class<E2> clazz2) {
    // EnumBiMap needs both classes to size its storage and accepts only enum constants on both
    // sides.
    return new EnumMapperBuilder<E1, E2>(EnumBiMap.<E1, E2> create(clazz1, clazz2));
  }

  /**
   * Return a new builder for an enum mapper.
   * 
   * @param <E> The enum type.
   * @param <T> The destination type.
   * @return A new mapper builder.
   */
  public static <E extends Enum<E>, T> EnumMapperBuilder<E, T> mapperBuilder() {
    // Any destination type is allowed here, including null keys and values as HashBiMap permits.
    return new EnumMapperBuilder<E, T>(HashBiMap.<E, T> create());
  }

}
