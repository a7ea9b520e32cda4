/*
 * Keeps flags packed into one int, where each flag is a bit mask given as a raw int or as an enum
 * constant's value(). Every constructor and instance setter folds its masks into the field through
 * the static set, and isSet and currentSet read them back.
 */
package com.obviro.common.pattern;

import java.io.Serializable;
import java.util.EnumSet;
import java.util.Set;

/**
 * A container for bit flags.
 */
public class BitFlags implements Serializable {
  private static final long serialVersionUID = -6152389264938457866L;
  /**
   * OR of every mask currently set; starts at 0, so a new instance holds no flags.
   */
  private int flags;

  public BitFlags() {
    super();
  }

  @SuppressWarnings("unchecked")
  public <T extends Enum<T> & IValueEnum<Integer>> BitFlags(T... initial) {
    set(true, initial);
  }

  @SuppressWarnings("unchecked")
  public <T extends Enum<T> & IValueEnum<Integer>> BitFlags(boolean initialState, T... initial) {
    set(initialState, initial);
  }

  public <T extends Enum<T> & IValueEnum<Integer>> BitFlags(Set<T> initial) {
    for (T p : initial) {
      flags = set(true, flags, p.value());
    }
  }

  public BitFlags(int... initial) {
    set(true, initial);
  }

  public int getBitFlags() {
    return flags;
  }

  /**
   * A false condition clears each mask instead of setting it; returns this so calls can be
   * chained.
   */
  public BitFlags set(boolean condition, int... props) {
    for (int p : props) {
      flags = set(condition, flags, p);
    }

    return this;
  }

  public <T extends Enum<T> & IValueEnum<Integer>> BitFlags set(boolean condition, T... props) {
    for (T e : props) {
      flags = set(condition, flags, e.value());
    }

    return this;
  }

  public <T extends Enum<T> & IValueEnum<Integer>> boolean isSet(T prop) {
    return isSet(flags, prop.value());
  }

  public boolean isSet(int prop) {
    return isSet(flags, prop);
  }

  /**
   * Starts with all constants and drops each whose mask is not fully present, so a constant whose
   * value is 0 always stays.
   */
  public <T extends Enum<T> & IValueEnum<Integer>> EnumSet<T> currentSet(Class<T> type) {
    EnumSet<T> ret = EnumSet.allOf(type);
    for (T en : type.getEnumConstants()) {
      if (!this.isSet(en.value())) {
        ret.remove(en);
      }
    }

    return ret;
  }

  /**
   * Sets or clears the specified bit flag in the given flag set
   * 
   * @param condition if true bit set
   * @param options the current flag set
   * @param bit the bit flag to set or clear
   * @return the updated flag set
   */
  public static int set(boolean condition, int options, int bit) {
    if (condition) {
      options |= bit;
    }
    else {
      // Clears only the mask's bits: options 0b0111 with bit 0b0010 gives 0b0101.
      options &= ~bit;
    }

    return options;
  }

  public static boolean isSet(int options, int bit) {
    // True only if every bit of the mask is present: options 0b0110 with bit 0b0100 is true, with
    // 0b0011 false; a mask of 0 is always true.
    return (options & bit) == bit;
  }

  public static boolean isSet(long options, long bit) {
    return (options & bit) == bit;
  }

  public static <T extends IValueEnum<Long>> boolean isSet(long options, T bit) {
    return (options & bit.value()) == bit.value();
  }
}
