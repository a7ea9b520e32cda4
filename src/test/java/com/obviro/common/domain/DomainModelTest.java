/*
 * Checks the domain model base classes. NaturalKeyedEntity reads the @Key property names of a
 * class and its superclasses, fetches each value through an accessor, and derives equality, hash
 * code, toString and key() from those values, with nested entities and value objects flattened in
 * by Keys.of. AbstractValueObject compares field values and class, and SingleValueObject wraps one
 * non-null value. Also covered: and, or and not over AbstractSpecification, Keys.keyFor joining
 * with "|", and OIDCreator strings carrying an entity type and a class name.
 */
package com.obviro.common.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.hibernate.proxy.HibernateProxy;
import org.hibernate.proxy.LazyInitializer;
import org.junit.Test;

/**
 * Natural keys, value objects, specifications, keys and OIDs of the domain model.
 */
public class DomainModelTest {

  @Key("code")
  public static class Part extends NaturalKeyedEntity<Part> {
    String code;
    public Part(String pCode) { code = pCode; }
    public String getCode() { return code; }
  }

  /**
   * Adds "spare" after the inherited "code"; its value is read through isSpare.
   */
  @Key("spare")
  public static class SparePart extends Part {
    boolean spare;
    public SparePart(String pCode, boolean pSpare) { super(pCode); spare = pSpare; }
    public boolean isSpare() { return spare; }
  }

  /**
   * A stub HibernateProxy: EntityTypes.deProxy is expected to map it to Part, so it compares equal
   * to a Part with the same code.
   */
  public static class PartProxy extends Part implements HibernateProxy {
    public PartProxy(String pCode) { super(pCode); }
    public Object writeReplace() { return this; }
    public LazyInitializer getHibernateLazyInitializer() { return null; }
  }

  public static class Qty extends SingleValueObject<Qty, Integer> {
    public Qty(Integer pValue) { super(pValue); }
  }

  public static class OtherQty extends SingleValueObject<OtherQty, Integer> {
    public OtherQty(Integer pValue) { super(pValue); }
  }

  /**
   * "line" has no getter; the test expects it read through line(), giving 2 in the key.
   */
  @Key({"part", "qty", "line"})
  public static class Item extends NaturalKeyedEntity<Item> {
    Part part; Qty qty; int line;
    public Item(Part pPart, Qty pQty, int pLine) { part = pPart; qty = pQty; line = pLine; }
    public Part getPart() { return part; }
    public Qty getQty() { return qty; }
    public int line() { return line; }
  }

  /**
   * "PER" is the entity type OIDCreator puts at the start of this class's OIDs.
   */
  @Key("name")
  @EntityType("PER")
  public static class Person extends AbstractEntity<Person> {
    String name;
    /**
     * Sets AbstractEntity's private id field by reflection, so a test can make entities that
     * differ only in id.
     */
    public Person(String pName, long pId) throws Exception {
      name = pName;
      Field _id = AbstractEntity.class.getDeclaredField("id");
      _id.setAccessible(true);
      _id.set(this, pId);
    }
    public String getName() { return name; }
  }

  public static class NoKey extends NaturalKeyedEntity<NoKey> {}

  /**
   * No accessor exists for "missing", so construction is expected to throw.
   */
  @Key("missing")
  public static class NoAccessor extends NaturalKeyedEntity<NoAccessor> {}

  static class Money extends AbstractValueObject<Money> {
    private String currency; private Integer amount;
    Money(String pCurrency, Integer pAmount) { currency = pCurrency; amount = pAmount; }
  }

  /**
   * Same fields as Money; used to show that a subclass instance does not equal a superclass
   * instance.
   */
  static class Price extends Money {
    Price(String pCurrency, Integer pAmount) { super(pCurrency, pAmount); }
  }

  /** The way callers key entities: Keys.of flattens a nested entity's key and a value object's value. */
  @Test
  public void keysOfFlattensNestedEntitiesAndValues() {
    Item _item = new Item(new SparePart("p1", true), new Qty(5), 2);
    assertEquals(Arrays.<Object>asList("p1", true, 5, 2), _item.key());
    // Keys.of does the same for each argument in turn: "x" unchanged, the item's four values, 7
    // from the Qty, and null kept as an element.
    assertEquals(Arrays.<Object>asList("x", "p1", true, 5, 2, 7, null),
        Keys.of("x", _item, new Qty(7), null));
    assertEquals(_item.key(), NaturalKeyedEntity.TO_KEY.apply(_item));
  }

  @Test
  public void naturalKeyedEntityEqualityAndHash() throws Exception {
    assertEquals(Arrays.asList("code", "spare"), EntityTypes.keyPropertiesFor(SparePart.class));
    SparePart _a = new SparePart("p1", true);
    assertEquals(_a, new SparePart("p1", true));
    assertEquals(_a.hashCode(), new SparePart("p1", true).hashCode());
    assertNotEquals(_a, new SparePart("p1", false));
    assertNotEquals(_a, new SparePart("p2", true));
    // Part and SparePart with the same code differ.
    assertNotEquals(new Part("p1"), _a);
    assertFalse(_a.equals(null));
    assertFalse(_a.isIdenticalTo(null));
    // Null key values compare equal to each other.
    assertEquals(new Part(null), new Part(null));
    assertNotEquals(new Part(null), new Part("p1"));
    assertEquals(new Part(null).hashCode(), new Part(null).hashCode());
    // a Hibernate proxy counts as its entity class
    assertEquals(Part.class, EntityTypes.deProxy(new PartProxy("p1")));
    assertEquals(new Part("p1"), new PartProxy("p1"));
    // toString lists accessor=value pairs.
    assertTrue(new Part("p1").toString().contains("getCode=p1"));
    // AbstractEntity keeps natural key equality whatever the ids, while Keys.keyFor writes the id
    Person _ann = new Person("ann", 7L);
    // Equal despite ids 7 and 8, since only the "name" key counts.
    assertEquals(_ann, new Person("ann", 8L));
    // keyFor writes the entity as its id 7, then "x".
    assertEquals("7|x", Keys.keyFor(_ann, "x"));
  }

  @Test
  public void entityWithoutKeyOrAccessorIsRefused() {
    try {
      new NoKey();
      fail();
    } catch (IllegalStateException e) {
      assertTrue(e.getMessage().contains("annotated"));
    }
    try {
      new NoAccessor();
      fail();
    } catch (IllegalStateException e) {
      assertTrue(e.getMessage().contains("accessor"));
    }
  }

  @Test
  public void valueObjectEquality() {
    Money _m = new Money("EUR", 5);
    assertEquals(_m, new Money("EUR", 5));
    assertEquals(_m.hashCode(), new Money("EUR", 5).hashCode());
    assertNotEquals(_m, new Money("EUR", 6));
    assertNotEquals(_m, new Money(null, 5));
    assertEquals(new Money(null, 5), new Money(null, 5));
    assertNotEquals(_m, new Price("EUR", 5));
    assertFalse(_m.equals(null));
    assertFalse(_m.isEqualTo(null));
    assertTrue(_m.toString().contains("currency=EUR"));

    assertEquals(new Qty(5), new Qty(5));
    // The hash is that of the wrapped Integer.
    assertEquals(new Qty(5).hashCode(), Integer.valueOf(5).hashCode());
    assertNotEquals(new Qty(5), new Qty(6));
    // Same value, different classes: not equal.
    assertNotEquals(new Qty(5), new OtherQty(5));
    assertEquals("5", new Qty(5).toString());
    try {
      new Qty(null);
      fail();
    } catch (NullPointerException e) {
      // the value constructor refuses null
    }
  }

  static class Positive extends AbstractSpecification<Integer> {
    public boolean isSatisfiedBy(Integer pCandidate) { return pCandidate > 0; }
  }

  static class Even extends AbstractSpecification<Integer> {
    public boolean isSatisfiedBy(Integer pCandidate) { return pCandidate % 2 == 0; }
  }

  static class Unreachable extends AbstractSpecification<Integer> {
    /**
     * Throws if evaluated, so the and/or assertions below show the second specification is
     * skipped: -1 fails Positive, and 1 passes it.
     */
    public boolean isSatisfiedBy(Integer pCandidate) { throw new AssertionError("evaluated"); }
  }

  @Test
  public void specificationsCombine() {
    ISpecification<Integer> _positiveAndEven = new Positive().and(new Even());
    assertTrue(_positiveAndEven.isSatisfiedBy(4));
    assertFalse(_positiveAndEven.isSatisfiedBy(3));
    assertFalse(_positiveAndEven.isSatisfiedBy(-2));
    ISpecification<Integer> _positiveOrEven = new Positive().or(new Even());
    assertTrue(_positiveOrEven.isSatisfiedBy(3));
    assertTrue(_positiveOrEven.isSatisfiedBy(-2));
    assertFalse(_positiveOrEven.isSatisfiedBy(-3));
    assertTrue(Specifications.not(new Even()).isSatisfiedBy(3));
    // For 4, which is positive and even, the result is false.
    assertFalse(new Positive().not(new Even()).isSatisfiedBy(4));
    assertTrue(Specifications.not(Specifications.not(new Even())).isSatisfiedBy(4));
    // the second specification is evaluated only when it decides the result
    assertFalse(Specifications.and(new Positive(), new Unreachable()).isSatisfiedBy(-1));
    assertTrue(Specifications.or(new Positive(), new Unreachable()).isSatisfiedBy(1));
  }

  @Test
  public void keyForJoinsAndSkipsNulls() {
    // Nulls are dropped before joining, wherever they stand.
    assertEquals("a|7", Keys.keyFor("a", null, 7));
    assertEquals("a|7", Keys.keyFor(null, "a", 7, null));
    // With nothing left to join, the result is "".
    assertEquals("", Keys.keyFor((Object) null));
  }

  @Test
  public void oidsCarryEntityTypeAndClassName() {
    String _oid = OIDCreator.generate(Person.class);
    // Entity type, colon, nested class name, "::", then a part that differs per call, as the
    // inequality of two generated OIDs shows.
    assertTrue(_oid, _oid.startsWith("PER:DomainModelTest$Person::"));
    assertEquals("PER", OIDCreator.entityTypeFromOid(_oid));
    assertEquals("DomainModelTest$Person", OIDCreator.classNameFromOid(_oid));
    assertNotEquals(_oid, OIDCreator.generate(Person.class));
    // Part has no @EntityType, so its OID carries NO_ENTITY_TYPE.
    String _na = OIDCreator.generate(Part.class);
    assertTrue(_na.length() > "NA:DomainModelTest$Part::".length());
    assertEquals(OIDCreator.NO_ENTITY_TYPE, OIDCreator.entityTypeFromOid(_na));
    assertEquals("DomainModelTest$Part", OIDCreator.classNameFromOid(_na));
    // A string without that structure, null, or a bare prefix gives null.
    assertNull(OIDCreator.classNameFromOid("plain"));
    assertNull(OIDCreator.classNameFromOid(null));
    assertNull(OIDCreator.classNameFromOid("NA:"));
    // A name without the OID structure comes back unchanged.
    assertEquals("Order", OIDCreator.getClassName("Order"));
  }
}
