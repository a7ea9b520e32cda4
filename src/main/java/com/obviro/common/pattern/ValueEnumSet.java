package com.obviro.common.pattern;

import com.obviro.common.domain.IValueObject;

import java.lang.reflect.Method;
import java.util.AbstractSet;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.persistence.Embeddable;
import javax.persistence.Transient;

/**
 * A <code>Set</code> backed by an <code>IValueEnum<Integer></code>. Stores it's membership internally as a bit vector
 * where the bit position is equal to the value of the contained enums. This allows for efficient storage. Because it
 * relies on an enum with a seperate value the bit vector will be stable in the case of added or removed elements.
 * Clients will need to be aware of how they store any enum values that will appear in the set as removing/re-ordering
 * enum elements will cause mistakes to be made.
 */
@Embeddable
public class ValueEnumSet<E extends Enum<E> & IValueEnum<Integer>> extends AbstractSet<E> implements IValueObject<ValueEnumSet<E>> {

  @Transient
  private Class<E> elementType;
  @Transient
  private E[] universe;

  /**
   * The only persisted state: bit n is set when the constant with value n is a member, so values
   * must stay within 0 to 63.
   */
  private long value = 0;

  @Transient
  private static Method getUniverse;

  public ValueEnumSet(Class<E> type) {
    setElementType(type);
  }

  ValueEnumSet() {
  }

  @Override
  public boolean add(E e) {
    long oldElements = value;
    // Shifts by the constant's value, not its ordinal, so the stored bits stay stable when
    // constants are reordered.
    value |= (1L << e.value());
    return (value != oldElements);
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean contains(Object e) {
    if (e == null) {
      return false;
    }
    // The cast throws ClassCastException for non-null objects of other types rather than returning
    // false.
    return (value & (1L << ((IValueEnum<Integer>) e).value())) != 0;
  }

  @Override
  public boolean isEmpty() {
    return value == 0;
  }

  @Override
  public boolean isEqualTo(ValueEnumSet<E> other) {
    // Compares only the bit vectors, ignoring element type.
    return value == other.value;
  }

  @Override
  public Iterator<E> iterator() {
    return new EnumSetIterator();
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean remove(Object e) {
    if (e == null) {
      return false;
    }
    long oldElements = value;
    value &= ~(1L << ((IValueEnum<Integer>) e).value());
    return (value != oldElements);
  }

  @SuppressWarnings("unchecked")
  public void setElementType(Class<E> type) {
    // The first type set wins; later calls are ignored.
    if (this.elementType != null) {
      return;
    }

    this.elementType = type;

    // only want to do this once, needed because we need the universe set
    // before the specific methods will work
    try {
      if (getUniverse == null) {
        getUniverse = EnumSet.class.getDeclaredMethod("getUniverse", Class.class);
        getUniverse.setAccessible(true);
      }
      // The universe is needed before iteration can map bit positions back to constants; the
      // reflective handle is cached in a static field.
      universe = (E[]) getUniverse.invoke(this, type);
    }
    catch (Exception e) {
      throw new RuntimeException("Failed to read universe for enum type " + type, e);
    }
  }

  @Override
  public int size() {
    return Long.bitCount(value);
  }

  /**
   * Basically the EnumSetIterator out of EnumSet, adapted to the bit vector of this set.
   */
  private class EnumSetIterator implements Iterator<E> {
    /**
     * A bit vector representing the elements in the set not yet returned by this iterator.
     */
    long unseen;

    /**
     * The bit representing the last element returned by this iterator but not removed.
     */
    long lastReturned = 0;

    EnumSetIterator() {
      unseen = value;
    }

    public boolean hasNext() {
      return unseen != 0;
    }

    public E next() {
      if (unseen == 0) {
        throw new NoSuchElementException();
      }
      // Isolates the lowest set bit, so elements come back in ascending value order; for example
      // unseen 0b1100 gives 0b0100.
      lastReturned = unseen & -unseen;
      unseen -= lastReturned;
      // the bit position is the element's value, not its ordinal
      int bitIndex = Long.numberOfTrailingZeros(lastReturned);
      for (E candidate : universe) {
        if (candidate.value() == bitIndex) {
          return candidate;
        }
      }
      throw new IllegalStateException("No constant with value " + bitIndex + " for enum type " + elementType);
    }

    public void remove() {
      if (lastReturned == 0) {
        throw new IllegalStateException();
      }
      // Clears only the bit of the last returned element; the reset blocks a second remove for the
      // same element.
      value -= lastReturned;
      lastReturned = 0;
    }
  }
}
