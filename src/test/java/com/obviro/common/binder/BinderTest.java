/*
 * Exercises the binder two ways: through Factory, whose binder is assembled from the modules
 * IndexModule installs, and through Binder objects built directly from an anonymous module or
 * PropertiesModule. TestModule binds the private types below with constructor arguments, a binding
 * annotation, a provider, an instance, a singleton, a custom scope and two interceptors, and each
 * test checks what getInstance returns or throws. SCOPE, CALLS and Singleton.CREATED are static
 * and are filled while the Factory binder is built or used, so their assertions rely on that
 * binder being built once and on no earlier traced call.
 */
package com.obviro.common.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obviro.common.binder.internal.Binder;
import com.obviro.common.binder.intercept.IMethodInterceptor;
import com.obviro.common.binder.intercept.IMethodInvocation;
import com.obviro.common.binder.matcher.Matchers;
import com.obviro.common.domain.Service;
import com.obviro.common.domain.Trace;
import com.obviro.common.domain.TraceInterceptor;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * The binder as Factory builds it from IndexModule, plus PropertiesModule and error paths on a
 * binder built directly. Every type bound here is private to this test.
 */
public class BinderTest {

  // ---- test modules, installed by IndexModule in every test JVM

  @Module
  public static class TestModule extends AbstractModule {
    @Override
    protected void configure() {
      // Primitives.of(3) is expected to pick Wheel(int, String), giving size 3, while the plain 3
      // on the next binding is autoboxed and picks Wheel(Integer, String), giving -3.
      bind(IWheel.class).to(Wheel.class).calledWith(Primitives.of(3), "front");
      // as(Spare.class) files this binding under the Spare binding annotation, so Car's @Inject
      // @Spare field gets this wheel while its unannotated constructor parameter gets the one
      // above.
      bind(IWheel.class).as(Spare.class).to(Wheel.class).calledWith(3, "spare");
      // The binder builds EngineProvider itself and injects its wheel field; each get call then
      // makes a new Engine carrying that wheel.
      bind(IEngine.class).toProvider(EngineProvider.class);
      // The Garage is created here, once, and the test expects every request to return this same
      // object.
      bind(Garage.class).toInstance(new Garage());
      // factoryServesModuleBindings requests this key from 64 tasks and expects Singleton.CREATED
      // to reach exactly 1.
      bind(ISingleton.class).to(Singleton.class).asSingleton();
      // The test expects SCOPE to be asked for Key.get(IScoped.class) exactly once and the
      // instance to come from the provider it returned.
      bind(IScoped.class).to(Scoped.class).in(SCOPE);
      bind(ITraced.class).to(Traced.class);
      // The test expects TraceInterceptor to run before RECORDER, and expects Traced.plain, which
      // has no @Trace of its own although its class has one, to run through neither.
      bindInterceptors(Matchers.annotatedWith(Trace.class), Matchers.annotatedWith(Trace.class),
          new TraceInterceptor(), RECORDER);
    }
  }

  /**
   * The test expects IClientOnly to stay unbound, so this module, marked for the Client target, is
   * not installed where the tests run.
   */
  @Module(target = Module.DeploymentTarget.Client)
  public static class ClientModule extends AbstractModule {
    @Override
    protected void configure() {
      bind(IClientOnly.class).to(ClientOnly.class);
    }
  }

  // ---- test-private types

  @BindingAnnotation
  @Retention(RetentionPolicy.RUNTIME)
  public @interface Spare {
  }

  public interface IWheel {
    int size();
  }

  public static class Wheel implements IWheel {
    final int size;
    final String label;

    public Wheel() {
      this(0, "default");
    }

    public Wheel(int pSize, String pLabel) {
      size = pSize;
      label = pLabel;
    }

    /**
     * Stores the negated size; that sign is the only thing separating this overload from
     * Wheel(int, String) in the assertions.
     */
    public Wheel(Integer pSize, String pLabel) {
      size = -pSize;
      label = pLabel;
    }

    public int size() {
      return size;
    }
  }

  /**
   * Differs from Wheel only by class; propertiesModule uses it to see that the later properties
   * set won.
   */
  public static class OtherWheel extends Wheel {
  }

  public interface IEngine {
  }

  public static class Engine implements IEngine {
    IWheel wheel;
  }

  static class EngineProvider implements IProvider<IEngine> {
    @Inject IWheel wheel;

    @Override
    public IEngine get() {
      Engine _engine = new Engine();
      _engine.wheel = wheel;
      return _engine;
    }
  }

  public static class Car {
    final IWheel front;
    @Inject @Spare IWheel spare;
    @Inject IEngine engine;

    public Car() {
      front = null;
    }

    @Inject
    public Car(IWheel pFront) {
      front = pFront;
    }
  }

  /**
   * Reached only through the toInstance binding; the test checks its car field through car.spare.
   */
  public static class Garage {
    @Inject Car car;
  }

  public interface ISingleton {
  }

  /**
   * CREATED counts constructions for the whole JVM; the 50 ms sleep keeps the first construction
   * running long enough that concurrent first requests overlap, so building per request or racing
   * would push the count above one.
   */
  public static class Singleton implements ISingleton {
    static final AtomicInteger CREATED = new AtomicInteger();

    public Singleton() throws InterruptedException {
      CREATED.incrementAndGet();
      Thread.sleep(50);
    }
  }

  public interface IScoped {
  }

  public static class Scoped implements IScoped {
  }

  /** A scope holding one instance per key until cleared. */
  public static class RecordingScope implements IScope {
    /**
     * Every scope call appends its key here and its provider to providers, so tests can see which
     * keys a binder scoped. Each provider keeps the first instance it gets from provider and
     * returns it afterwards.
     */
    final List<Key<?>> keys = new ArrayList<Key<?>>();
    final List<ScopedProvider<?>> providers = new ArrayList<ScopedProvider<?>>();

    @Override
    public <T> ScopedProvider<T> scope(Key<T> pKey) {
      keys.add(pKey);
      ScopedProvider<T> _provider = new ScopedProvider<T>() {
        T instance;

        @Override
        public T get() {
          if (instance == null)
            instance = provider.get();
          return instance;
        }
      };
      providers.add(_provider);
      return _provider;
    }
  }

  /**
   * Shared between TestModule and the assertions; its keys list reflects the in(SCOPE) bindings of
   * the Factory binder.
   */
  static final RecordingScope SCOPE = new RecordingScope();

  /**
   * traced declares IOException and undeclared declares nothing, so the test can check that a
   * declared checked exception reaches the caller unchanged while an undeclared one comes back
   * wrapped in InjectionException.
   */
  public interface ITraced {
    String traced() throws IOException;

    String plain();

    void undeclared();
  }

  @Trace
  public static class Traced implements ITraced {
    @Trace
    public String traced() throws IOException {
      throw new IOException("declared");
    }

    public String plain() {
      return "plain";
    }

    @Trace
    public void undeclared() {
    }
  }

  /**
   * Written by RECORDER and by the log appender in interceptorsRunInOrderOnTracedMethods, so its
   * order shows the order in which the interceptors ran.
   */
  static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

  /**
   * Records the method name, then throws a checked Exception for undeclared or passes the call on
   * with proceed; throwing before proceed means Traced.undeclared itself never runs.
   */
  static final IMethodInterceptor RECORDER = new IMethodInterceptor() {
    @Override
    public Object invoke(IMethodInvocation pInvocation) throws Throwable {
      CALLS.add("recorder " + pInvocation.getMethod().getName());
      if (pInvocation.getMethod().getName().equals("undeclared"))
        throw new Exception("checked");
      return pInvocation.proceed();
    }
  };

  public interface IClientOnly {
  }

  public static class ClientOnly implements IClientOnly {
  }

  public interface IDomainService {
  }

  @Service(IDomainService.class)
  public static class DomainService implements IDomainService {
  }

  /**
   * Expected to surface as ProvisionException with this IllegalStateException as its cause.
   */
  public static class Exploding {
    public Exploding() {
      throw new IllegalStateException("boom");
    }
  }

  public static class NoDefaultConstructor {
    public NoDefaultConstructor(String pName) {
    }
  }

  /**
   * Chicken's constructor needs an Egg and Egg's field needs a Chicken; the test expects this
   * cycle to end in ConfigurationException.
   */
  public static class Chicken {
    @Inject
    public Chicken(Egg pEgg) {
    }
  }

  public static class Egg {
    @Inject Chicken chicken;
  }

  // ---- tests

  @Test
  public void factoryServesModuleBindings() throws Exception {
    // Many threads at once on a cold Factory: one binder, one singleton.
    ExecutorService _pool = Executors.newFixedThreadPool(32);
    List<Future<ISingleton>> _futures = new ArrayList<Future<ISingleton>>();
    // 64 tasks on 32 threads make many first requests overlap.
    for (int i = 0; i < 64; i++) {
      _futures.add(_pool.submit(new Callable<ISingleton>() {
        @Override
        public ISingleton call() {
          return Factory.getInstance(ISingleton.class);
        }
      }));
    }
    // Each result is compared with the first; with one binder and one singleton, all 64 are the
    // same object.
    for (Future<ISingleton> _future : _futures)
      assertSame(_futures.get(0).get(), _future.get());
    _pool.shutdown();
    assertEquals(1, Singleton.CREATED.get());

    // Unbound concrete class built with its @Inject constructor, then its @Inject fields.
    Car _car = Factory.getInstance(Car.class);
    // 3 and "front" come from the binding through the int constructor, which shows Car's @Inject
    // constructor ran.
    assertEquals(3, _car.front.size());
    assertEquals("front", ((Wheel) _car.front).label);
    // Named by the binding annotation; a boxed argument selects the Integer constructor.
    assertEquals(-3, _car.spare.size());
    // toProvider: the provider is built with its package-private @Inject field set.
    assertEquals(3, ((Engine) _car.engine).wheel.size());
    // IWheel has neither singleton nor scope, so each request builds a new Wheel.
    assertNotSame(_car.front, Factory.getInstance(IWheel.class));

    // toInstance: the same object, its field injected when the binder was built.
    Garage _garage = Factory.getInstance(Garage.class);
    assertSame(_garage, Factory.getInstance(Garage.class));
    assertNotNull(_garage.car.spare);

    // in(scope): the scope was asked for the key and serves the instance.
    assertEquals(Collections.<Key<?>>singletonList(Key.get(IScoped.class)), SCOPE.keys);
    // Both requests go through the one provider RecordingScope returned, which keeps its first
    // instance.
    IScoped _scoped = Factory.getInstance(IScoped.class);
    assertTrue(_scoped instanceof Scoped);
    assertSame(_scoped, Factory.getInstance(IScoped.class));

    // DomainModule binds @Service classes; IndexModule leaves out modules not for this target.
    assertTrue(Factory.getInstance(IDomainService.class) instanceof DomainService);
    try {
      Factory.getInstance(IClientOnly.class);
      fail("Client module installed on the app server");
    } catch (ConfigurationException e) {
      // expected
    }
  }

  @Test
  public void interceptorsRunInOrderOnTracedMethods() throws Exception {
    // Holds the text before the first colon of each message logged on the "TraceInterceptor"
    // logger.
    final List<String> _log = Collections.synchronizedList(new ArrayList<String>());
    // The appender is attached to the logger named "TraceInterceptor" at INFO, so the test expects
    // TraceInterceptor to log there at that level or above.
    Logger _logger = Logger.getLogger("TraceInterceptor");
    _logger.setLevel(Level.INFO);
    _logger.addAppender(new AppenderSkeleton() {
      @Override
      protected void append(LoggingEvent pEvent) {
        _log.add(pEvent.getRenderedMessage().split(":")[0]);
        // Writing "trace" into CALLS as well puts log events and RECORDER calls into one ordered
        // list.
        CALLS.add("trace");
      }

      public void close() {
      }

      public boolean requiresLayout() {
        return false;
      }
    });
    ITraced _traced = Factory.getInstance(ITraced.class);
    assertEquals("plain", _traced.plain());
    // Empty here shows plain ran through neither interceptor; this holds only if no earlier test
    // made a traced call, since CALLS is never cleared.
    assertTrue(CALLS.isEmpty());
    try {
      _traced.traced();
      fail();
    } catch (IOException e) {
      assertEquals("declared", e.getMessage());
    }
    // TraceInterceptor first, then the recorder; no "Exiting" as the method threw.
    assertEquals(java.util.Arrays.asList("trace", "recorder traced"), CALLS);
    assertEquals(Collections.singletonList("Entering"), _log);
    try {
      // RECORDER throws a checked Exception that undeclared does not declare; the test expects an
      // InjectionException carrying it as cause.
      _traced.undeclared();
      fail();
    } catch (InjectionException e) {
      assertEquals("checked", e.getCause().getMessage());
    }
  }

  @Test
  public void errorPaths() {
    // AbstractList is abstract and unbound, so no instance can be made.
    expect(ConfigurationException.class, null, AbstractList.class);
    expect(ProvisionException.class, IllegalStateException.class, Exploding.class);
    expect(ConfigurationException.class, null, NoDefaultConstructor.class);
    expect(ConfigurationException.class, null, Chicken.class);
    // Built directly, so these bindings stay apart from the Factory binder; constructing it does
    // not throw even though the binding below cannot be met, and the failure comes at getInstance.
    Binder _binder = new Binder(new AbstractModule() {
      @Override
      protected void configure() {
        // The only argument is a String, which matches none of Wheel's constructors.
        bind(IWheel.class).to(Wheel.class).calledWith("no such constructor");
      }
    });
    try {
      _binder.getInstance(Key.get(IWheel.class));
      fail();
    } catch (ConfigurationException e) {
      // expected
    }
    try {
      // Wheel is concrete, but under a name nothing binds it is expected to be refused rather than
      // built.
      _binder.getInstance(Key.get(Wheel.class, "unbound name"));
      fail();
    } catch (ConfigurationException e) {
      // expected
    }
  }

  /**
   * Compares classes with assertSame, so a subclass of pType fails; a null pCause skips the cause
   * check. fail throws AssertionError, not RuntimeException, so a successful build is not
   * swallowed by the catch.
   */
  private static void expect(Class<? extends Exception> pType, Class<?> pCause, Class<?> pClass) {
    try {
      Factory.getInstance(pClass);
      fail(pClass + " built");
    } catch (RuntimeException e) {
      assertSame(pType, e.getClass());
      if (pCause != null)
        assertSame(pCause, e.getCause().getClass());
    }
  }

  @Test
  public void propertiesModule() {
    Properties _first = new Properties();
    _first.setProperty(IWheel.class.getName(), Wheel.class.getName());
    // Names a type that cannot be loaded; the build below is expected to go through anyway.
    _first.setProperty("com.example.NoSuchType", Wheel.class.getName());
    Properties _second = new Properties();
    _second.setProperty(IWheel.class.getName(), OtherWheel.class.getName());
    RecordingScope _scope = new RecordingScope();
    // _first and _second both bind IWheel without a name, so the later one decides; _first is
    // added again under "spare", and every binding goes into _scope.
    Binder _binder = new Binder(PropertiesModule.builder().add(_first, _second)
        .addNamed("spare", _first).scope(_scope).build());
    // The later set replaces the earlier binding; the named set is found under its name.
    IWheel _wheel = _binder.getInstance(Key.get(IWheel.class));
    assertTrue(_wheel instanceof OtherWheel);
    // Same object twice because the provider from _scope keeps its first instance.
    assertSame(_wheel, _binder.getInstance(Key.get(IWheel.class)));
    assertSame(Wheel.class, _binder.getInstance(Key.get(IWheel.class, "spare")).getClass());
    assertTrue(_scope.keys.contains(Key.get(IWheel.class, "spare")));

    Properties _bad = new Properties();
    _bad.setProperty(IWheel.class.getName(), ArrayList.class.getName());
    try {
      // ArrayList does not implement IWheel, and a Binder built straight from these properties
      // fails in its constructor.
      new Binder(new PropertiesModule(_bad));
      fail();
    } catch (ConfigurationException e) {
      // expected
    }
    // suppressExceptions lets construction pass; the same bad entry then surfaces as
    // ConfigurationException when IWheel is requested.
    _binder = new Binder(PropertiesModule.builder().add(_bad).suppressExceptions().build());
    try {
      _binder.getInstance(Key.get(IWheel.class));
      fail();
    } catch (ConfigurationException e) {
      // expected
    }
  }
}
