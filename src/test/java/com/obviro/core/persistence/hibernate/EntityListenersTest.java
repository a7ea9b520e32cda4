/*
 * Runs the entity listeners and OIDGenerator against a real database through Factory. It checks
 * the created and updated stamps, the domain id, the generated OID, and the
 * DomainAccessEntityEvent publishing. The static block sets the server properties before any
 * Factory use, so UserModule is installed. UserService then answers whatever the static domainId
 * holds, so each test chooses the domain before adding. Events reach two handlers, one found by
 * its annotation and one registered in schema. Both handlers add strings to EVENTS, and the tests
 * compare that set after each commit.
 */
package com.obviro.core.persistence.hibernate;

import static com.obviro.core.persistence.hibernate.TestDb.queryOne;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.Factory;
import com.obviro.common.binder.Module;
import com.obviro.common.domain.IEventPublisher;
import com.obviro.common.domain.IMessageHandler;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.domain.MessageHandler;
import com.obviro.common.domain.events.DomainAccessEntityEvent;
import com.obviro.core.usermanagement.IDomainUserService;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The entity listeners and OIDGenerator through Factory and the modules, on java:/userpool (table
 * lsnt_listener_entity). This JVM runs as a mediation server, so that only it installs {@link UserModule}.
 */
public class EntityListenersTest {
	static {
		// Set in a static initializer so they are in place before the first Factory call in this
		// JVM.
		System.setProperty("com.obviro.appserver", "false");
		System.setProperty("com.obviro.medserver", "true");
	}

	/**
	 * Volatile, so UserService sees the value the test last set.
	 */
	static volatile long domainId;
	/**
	 * A thread-safe set that the handlers write into and the tests read after commit.
	 */
	static final Set<String> EVENTS = new CopyOnWriteArraySet<String>();

	/** Binds the user service of this test. */
	@Module(target = Module.DeploymentTarget.MedServer)
	public static class UserModule extends AbstractModule {
		@Override
		protected void configure() {
			bind(IDomainUserService.class).to(UserService.class);
		}
	}

	public static class UserService implements IDomainUserService {
		@Override
		public long getDomainIdForCurrentUser() {
			return domainId;
		}
	}

	@MessageHandler(DomainAccessEntityEvent.class)
	public static class IndexedHandler implements IMessageHandler<DomainAccessEntityEvent> {
		@Override
		public void handle(DomainAccessEntityEvent event) {
			// Records the event type and the entity name, so the tests can tell which handler saw
			// which event.
			EVENTS.add("indexed " + event.getEventType() + " " + ((ListenerEntity) event.getEntity()).name);
		}
	}

	public static class RegisteredHandler implements IMessageHandler<DomainAccessEntityEvent> {
		@Override
		public void handle(DomainAccessEntityEvent event) {
			EVENTS.add("registered " + event.getEventType() + " " + ((ListenerEntity) event.getEntity()).name);
		}
	}

	@BeforeClass
	public static void schema() {
		// Creates the tables of the listener test product, then registers RegisteredHandler by
		// hand next to the annotated handler.
		assertTrue(HibernateSchemas.loadEntityIndexedProduct("com.obviro.core.persistence.hibernate.listener"));
		Factory.getInstance(IEventPublisher.class).registerHandler(DomainAccessEntityEvent.class, RegisteredHandler.class);
	}

	private static Object column(String column, ListenerEntity entity) throws Exception {
		// Reads a single column of the entity's row, found by its OID.
		return queryOne("select " + column + " from lsnt_listener_entity where oid = ?", entity.getOid());
	}

	@Test
	public void stampsTimesDomainAndOid() throws Exception {
		EntityPersistenceService service = Factory.getInstance(EntityPersistenceService.class);
		// Set before add so the listener stamps domain 42 on the new row.
		domainId = 42;
		ListenerEntity entity = new ListenerEntity("stamped", null);
		service.add(entity);
		Factory.getInstance(IUnitOfWork.class).commit();
		// The OID is generated at persist time as "NA:", the entity class name and "::".
		assertTrue(entity.getOid(), entity.getOid().startsWith("NA:" + ListenerEntity.class.getName() + "::"));
		LocalDateTime created = (LocalDateTime) column("created", entity);
		assertNotNull(created);
		// On insert both stamps hold the same time.
		assertEquals(created, column("updated", entity));
		assertEquals(42L, ((Number) column("ow_domainid", entity)).longValue());

		// Waits over a second so the update time is clearly later than the creation time.
		Thread.sleep(1100);
		Factory.getInstance(IUnitOfWork.class);
		entity.name = "changed";
		Factory.getInstance(IUnitOfWork.class).commit();
		// The update keeps the creation time and moves only the update time forward.
		assertEquals(created, column("created", entity));
		assertTrue(((LocalDateTime) column("updated", entity)).isAfter(created));

		// the service's "none" answer -1 is stored as domain 0
		domainId = -1;
		ListenerEntity other = new ListenerEntity("other", null);
		service.add(other);
		Factory.getInstance(IUnitOfWork.class).commit();
		assertEquals(0L, ((Number) column("ow_domainid", other)).longValue());
	}

	@Test
	public void publishesDomainAccessEvents() {
		EntityPersistenceService service = Factory.getInstance(EntityPersistenceService.class);
		ListenerEntity access = new ListenerEntity("access", "acc-1"), none = new ListenerEntity("none", null);
		EVENTS.clear();
		service.addAll(Arrays.asList(access, none));
		Factory.getInstance(IUnitOfWork.class).commit();
		// Only the entity with an access id produces CREATED events, one per handler. The entity
		// with a null id produces none.
		assertEquals(new HashSet<String>(Arrays.asList("registered CREATED access", "indexed CREATED access")), EVENTS);

		EVENTS.clear();
		service.remove(access);
		service.remove(none);
		Factory.getInstance(IUnitOfWork.class).commit();
		// On delete both entities produce events from both handlers, the one with a null access id
		// included.
		assertEquals(new HashSet<String>(Arrays.asList("registered DELETED access", "indexed DELETED access",
				"registered DELETED none", "indexed DELETED none")), EVENTS);
	}
}
