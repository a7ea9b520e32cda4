/*
 * Checks the proxies BuilderFactory.create makes for an interface extending IBuilder. A
 * SetterBuilder maps each one-argument call such as name("ann") to the target's matching setter, a
 * FieldBuilder writes the field of the same name, and build returns the target object itself. The
 * last test gathers calls each kind refuses with UnsupportedOperationException.
 */
package com.obviro.common.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * BuilderFactory proxies writing fields or calling setters, and the calls they refuse.
 */
public class BuilderFactoryTest {

  public static class Person {
    private String name;
    private String city;
    public String getName() { return name; }
    /**
     * Appends "!" so the tests can tell a setter call ("ann" becomes "ann!") from a direct field
     * write ("bob" stays "bob").
     */
    public void setName(String pName) { name = pName + "!"; }
    public void setCity(String pCity) { city = pCity; }
  }

  public interface PersonBuilder extends IBuilder<Person> {
    PersonBuilder name(String pName);
    PersonBuilder setCity(String pCity);
    PersonBuilder age(Integer pAge);
    PersonBuilder reset();
  }

  /** The way callers build: chained calls on the proxy, then build. */
  @Test
  public void builderChainsAndBuilds() {
    Person _person = new Person();
    Person _built = BuilderFactory.create(IBuilder.BuilderType.SetterBuilder, _person, PersonBuilder.class)
        .name("ann").setCity("Oslo").build();
    assertSame(_person, _built);
    assertEquals("ann!", _built.name);
    assertEquals("Oslo", _built.city);
  }

  @Test
  public void fieldBuilderWritesFieldsDirectly() {
    Person _person = new Person();
    BuilderFactory.create(IBuilder.BuilderType.FieldBuilder, _person, PersonBuilder.class).name("bob");
    // the field is written without the setter
    assertEquals("bob", _person.name);
  }

  @Test
  public void buildersRefuseCallsWithoutTarget() {
    final PersonBuilder _fields = BuilderFactory.create(IBuilder.BuilderType.FieldBuilder, new Person(),
        PersonBuilder.class);
    final PersonBuilder _setters = BuilderFactory.create(IBuilder.BuilderType.SetterBuilder, new Person(),
        PersonBuilder.class);
    // reset has no parameter; age matches neither a field nor setAge; for FieldBuilder, setCity is
    // looked up as a field name and no such field exists.
    List<Runnable> _calls = Arrays.<Runnable> asList(
        () -> _fields.reset(), () -> _setters.reset(), () -> _fields.age(3), () -> _fields.setCity("x"),
        () -> _setters.age(3));
    for (Runnable _call : _calls) {
      try {
        _call.run();
        fail();
      } catch (UnsupportedOperationException e) {
        // One pattern covers the four expected message endings.
        assertTrue(e.getMessage(), e.getMessage().matches(".*(one parameter|Could not find field age|"
            + "find field setCity|does not contain method setAge)"));
      }
    }
  }
}
