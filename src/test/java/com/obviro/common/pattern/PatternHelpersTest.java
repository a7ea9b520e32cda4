/*
 * Tests the pattern helpers on small enums. Perm has values out of declaration order, so
 * ValueEnumSet can be shown to keep value order. Flag uses single-bit values for BitFlags. Color
 * and Fruit are used for EnumMapper, and Bean for field and method properties. The Resolver turns
 * a value back into its constant, which is how callers fill a ValueEnumSet. Failure cases are
 * checked through the exception type and, for the resolver, the message.
 */
package com.obviro.common.pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * ValueEnumSet, BitFlags, Enums, Properties and IValueEnum.Resolver.
 */
public class PatternHelpersTest {

  /** Declared out of value order on purpose. */
  public enum Perm implements IValueEnum<Integer> {
    /**
     * Ordinal order is READ, WRITE, EXEC, while value order is WRITE (0), READ (3), EXEC (10).
     */
    READ(3), WRITE(0), EXEC(10);
    private final int value;
    Perm(int pValue) { value = pValue; }
    public Integer value() { return value; }
  }

  public enum Flag implements IValueEnum<Integer> {
    /**
     * Each constant is one bit, and NONE is zero.
     */
    NONE(0), A(1), B(2), C(4);
    private final int value;
    Flag(int pValue) { value = pValue; }
    public Integer value() { return value; }
  }

  enum Color { RED, GREEN }

  enum Fruit { CHERRY, LIME }

  /** The way callers store a set of value enums: resolve values to constants and keep them as bits. */
  @Test
  public void valueEnumSetFromResolvedValues() {
    ValueEnumSet<Perm> _set = new ValueEnumSet<Perm>(Perm.class);
    for (int _value : new int[] {10, 3}) {
      // 10 resolves to EXEC and 3 to READ, and each add returns true because the constant was not
      // yet in the set.
      assertTrue(_set.add(IValueEnum.Resolver.resolve(Perm.class, _value)));
    }
    // Iteration follows value order, so READ (3) comes before EXEC (10) even though EXEC was added
    // first.
    assertEquals(Arrays.asList(Perm.READ, Perm.EXEC), new ArrayList<Perm>(_set));
  }

  @Test
  public void valueEnumSetRules() {
    ValueEnumSet<Perm> _set = new ValueEnumSet<Perm>(Perm.class);
    assertTrue(_set.isEmpty());
    assertTrue(_set.add(Perm.EXEC));
    assertTrue(_set.add(Perm.WRITE));
    assertTrue(_set.add(Perm.READ));
    // A second add of the same constant returns false and leaves the size at 3.
    assertFalse(_set.add(Perm.READ));
    assertEquals(3, _set.size());
    // WRITE, READ, EXEC is ascending by value (0, 3, 10), not the order of adding.
    assertEquals(Arrays.asList(Perm.WRITE, Perm.READ, Perm.EXEC), new ArrayList<Perm>(_set));
    assertTrue(_set.contains(Perm.EXEC));
    // Null is never contained, and remove(null) returns false instead of throwing.
    assertFalse(_set.contains(null));
    assertTrue(_set.remove(Perm.WRITE));
    assertFalse(_set.remove(Perm.WRITE));
    assertFalse(_set.remove(null));
    assertFalse(_set.contains(Perm.WRITE));
    Iterator<Perm> _it = _set.iterator();
    assertSame(Perm.READ, _it.next());
    // Removes READ. A second remove without a next in between throws IllegalStateException, as the
    // Iterator contract requires.
    _it.remove();
    try {
      _it.remove();
      fail();
    } catch (IllegalStateException e) {
      // only one remove per next
    }
    assertEquals(Arrays.asList(Perm.EXEC), new ArrayList<Perm>(_set));
    ValueEnumSet<Perm> _other = new ValueEnumSet<Perm>(Perm.class);
    _other.add(Perm.EXEC);
    // Sets built separately with the same constants are equal under both isEqualTo and equals.
    assertTrue(_set.isEqualTo(_other));
    assertEquals(_set, _other);
  }

  @Test
  public void bitFlagsAreMasks() {
    BitFlags _flags = new BitFlags(Flag.A, Flag.C);
    // A and C give 1 | 4 = 5.
    assertEquals(5, _flags.getBitFlags());
    assertTrue(_flags.isSet(Flag.C));
    assertFalse(_flags.isSet(Flag.B));
    // An int mask is set only when all its bits are set. Mask 5 is, but mask 3 needs bit 2 (B),
    // which is clear.
    assertTrue(_flags.isSet(5));
    assertFalse(_flags.isSet(3));
    // NONE is included because its value 0 has no bits to miss.
    assertEquals(EnumSet.of(Flag.NONE, Flag.A, Flag.C), _flags.currentSet(Flag.class));
    // Clearing A leaves 4, and setting bit 2 gives 6. Set returns the same object, so the calls
    // chain.
    _flags.set(false, Flag.A).set(true, 2);
    assertEquals(6, _flags.getBitFlags());
    assertEquals(6, new BitFlags(EnumSet.of(Flag.B, Flag.C)).getBitFlags());
    assertEquals(3, new BitFlags(1, 2).getBitFlags());
    // Constructing with false clears A from zero, which leaves 0.
    assertEquals(0, new BitFlags(false, Flag.A).getBitFlags());
    // Clearing 5 from 7 gives 7 & ~5 = 2. Setting 5 on 2 gives 2 | 5 = 7.
    assertEquals(2, BitFlags.set(false, 7, 5));
    assertEquals(7, BitFlags.set(true, 2, 5));
    // Mask 0 always counts as set.
    assertTrue(BitFlags.isSet(7, 0));
    // Long masks work above bit 31, here bit 32.
    assertTrue(BitFlags.isSet(0x100000000L | 1L, 0x100000000L));
    assertFalse(BitFlags.isSet(1L, 0x100000000L));
  }

  @Test
  public void enumMappersResolveBothWays() {
    // One mapper resolves in both directions, source to destination and destination to source.
    Enums.EnumMapper<Color, Fruit> _mapper = Enums.mapperBuilder(Color.class, Fruit.class)
        .map(Color.RED, Fruit.CHERRY).map(Color.GREEN, Fruit.LIME).build();
    assertSame(Fruit.LIME, _mapper.resolve(Color.GREEN));
    assertSame(Color.RED, _mapper.resolve(Fruit.CHERRY));
    // A builder made without classes also maps to plain values such as strings.
    Enums.EnumMapperBuilder<Color, String> _builder = Enums.<Color, String> mapperBuilder().map(Color.RED, "r");
    Enums.EnumMapper<Color, String> _toString = _builder.build();
    assertSame(Color.RED, _toString.resolve("r"));
    // Unmapped values on either side resolve to null.
    assertNull(_toString.resolve("g"));
    assertNull(_toString.resolve(Color.GREEN));
    try {
      // The builder refuses a destination value that is already mapped, even after build.
      _builder.map(Color.GREEN, "r");
      fail();
    } catch (IllegalArgumentException e) {
      // one destination value belongs to one constant only
    }
  }

  /**
   * Gives a public field, a private field, a getter and a method that always throws.
   */
  public static class Bean {
    public String name = "n";
    private String secret = "s";
    public String getName() { return name; }
    public String fail() { throw new IllegalStateException(); }
  }

  @Test
  public void propertiesForFieldAndMethod() throws Exception {
    Bean _bean = new Bean();
    IDelegatingProperty<String> _field = Properties.forField(Bean.class.getField("name"));
    assertEquals("name", _field.name());
    assertEquals("n", _field.get(_bean));
    _field.set("m", _bean);
    assertEquals("m", _bean.name);
    // Reading from an object that is not a Bean gives null instead of an exception.
    assertNull(_field.get("not a bean"));
    IDelegatingProperty<String> _secret = Properties.forField(Bean.class.getDeclaredField("secret"));
    // The private field is neither read nor written: get gives null and set leaves "s" in place.
    assertNull(_secret.get(_bean));
    _secret.set("x", _bean);
    assertEquals("s", _bean.secret);
    IDelegatingProperty<String> _method = Properties.forMethod(Bean.class.getMethod("getName"));
    assertEquals("getName", _method.name());
    assertEquals("m", _method.get(_bean));
    // A method that throws is read as null.
    assertNull(Properties.<String> forMethod(Bean.class.getMethod("fail")).get(_bean));
    // The owner-less get and set throw, and so does any set on a method property.
    List<Runnable> _refused = Arrays.<Runnable> asList(
        () -> _field.get(), () -> _field.set("y"), () -> _method.set("y"), () -> _method.set("y", _bean));
    for (Runnable _call : _refused) {
      try {
        _call.run();
        fail();
      } catch (UnsupportedOperationException e) {
        // the value lives in an owner object, and getters cannot set
      }
    }
  }

  @Test
  public void resolverFindsConstantByValue() {
    assertSame(Perm.WRITE, IValueEnum.Resolver.resolve(Perm.class, 0));
    // An unknown value and a null value both fail with IllegalArgumentException saying "does not
    // resolve".
    for (Integer _value : new Integer[] {99, null}) {
      try {
        IValueEnum.Resolver.resolve(Perm.class, _value);
        fail();
      } catch (IllegalArgumentException e) {
        assertTrue(e.getMessage().contains("does not resolve"));
      }
    }
    try {
      // A null enum class fails with NullPointerException.
      IValueEnum.Resolver.resolve((Class<Perm>) null, 1);
      fail();
    } catch (NullPointerException e) {
      // no type
    }
  }
}
