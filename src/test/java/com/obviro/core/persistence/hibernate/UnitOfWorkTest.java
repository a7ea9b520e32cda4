/*
 * Exercises the unit of work, the TestBean repository and EntityPersistenceService, all obtained
 * from Factory, against tables prepared once in schema(). Each test writes through the thread's
 * current unit of work, commits, then calls closeContext so that the following reads start in a
 * new context. closeContext also runs after every test, so no open context carries into the next
 * one. The ConfigurationUtil call in schema() has to run before the session factory is built for
 * Unindexed to be mapped.
 */
package com.obviro.core.persistence.hibernate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.core.persistence.hibernate.test.ITestBeanRepository;
import com.obviro.core.persistence.hibernate.test.TestBean;

import java.util.Arrays;
import java.util.Collections;

import javax.persistence.Entity;
import javax.persistence.Id;

import org.hibernate.SessionFactory;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Units of work, the TestBean repository and the persistence services through Factory and the modules, on
 * java:/userpool (tables ptest_test_bean, with ids of this run only, and uowt_uow_item).
 */
public class UnitOfWorkTest {

	/** An entity in no entity index, added by ConfigurationUtil. */
	@Entity
	public static class Unindexed {
		@Id
		Long id;
	}

	@BeforeClass
	public static void schema() {
		// Both schema steps must report success, or class setup fails and no test in this class
		// runs.
		assertTrue(HibernateSchemas.evolveEntityIndexedProduct("com.obviro.core.persistence.hibernate.test", true));
		assertTrue(HibernateSchemas.loadEntityIndexedProduct("com.obviro.core.persistence.hibernate.uow"));
		// before the session factory is built
		ConfigurationUtil.addAnnotatedClasses(Unindexed.class);
	}

	@After
	public void closeContext() {
		// Called directly inside the tests as well, right after each commit, so that the reads
		// that follow run in a fresh persistence context.
		Factory.getInstance(IClosablePersistenceContext.class).close();
	}

	/**
	 * The tests pass the same string as id and name, so findByName(id) finds exactly the bean
	 * added under that id.
	 */
	private static TestBean bean(String id, String name) {
		TestBean bean = new TestBean();
		bean.setId(id);
		bean.setName(name);
		return bean;
	}

	@Test
	public void repositoryCommitsRollsBackAndRemoves() {
		ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
		String id = "uow-" + System.nanoTime();
		repo.add(bean(id, id));
		Factory.getInstance(IUnitOfWork.class).commit();
		closeContext();
		assertEquals(id, repo.findById(id).getId());
		assertEquals(id, repo.get(id).getId());
		assertEquals(1, repo.findByName(id).size());
		// findByIds skips ids that match no row: two ids in, one bean out.
		assertEquals(1, repo.findByIds(Arrays.asList(id, id + "-none")).size());
		assertNull(repo.findById(id + "-none"));
		// For an empty id, a null name and an empty id list, the repository answers null rather
		// than an empty result.
		assertNull(repo.findById(""));
		assertNull(repo.findByName(null));
		assertNull(repo.findByIds(Collections.<String> emptyList()));

		repo.remove(repo.findById(id));
		Factory.getInstance(IUnitOfWork.class).commit();
		closeContext();
		assertNull(repo.findById(id));

		// one flushed and one queued add, rolled back; a later commit on this thread must not bring them back
		repo.add(bean(id, id));
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		// The flush writes the first insert inside the open transaction, while the second add
		// stays queued, so the rollback has to undo both a written row and a pending insert.
		uow.getSession().flush();
		repo.add(bean(id + "-queued", id));
		uow.rollback();
		// This commit on the same thread must find nothing left over from the rolled-back work to
		// write.
		Factory.getInstance(IUnitOfWork.class).commit();
		assertNull(repo.findById(id));
		assertNull(repo.findById(id + "-queued"));
	}

	@Test
	public void unitOfWorkAttributesAndChild() {
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		uow.setAttribute("a", "1");
		assertEquals("1", uow.getAttribute("a"));
		uow.removeAttribute("a");
		assertNull(uow.getAttribute("a"));
		uow.setAttribute("p", "parent");
		try {
			// A child cannot be created while the parent's unit of work is still open; the test
			// expects a RuntimeException here.
			uow.createChild();
			fail("a child while a unit of work is open");
		} catch (RuntimeException expected) {
		}
		uow.commit();
		closeContext();

		// Once the parent is committed and closed, the child becomes the thread's current unit of
		// work. It reads the parent's attributes, but setting its own does not change the
		// parent's.
		IUnitOfWork child = uow.createChild();
		assertSame(child, Factory.getInstance(IUnitOfWork.class));
		assertEquals("parent", child.getAttribute("p"));
		child.setAttribute("p", "child");
		assertEquals("child", child.getAttribute("p"));
		assertEquals("parent", uow.getAttribute("p"));
		child.rollback();
	}

	@Test
	public void persistenceServices() {
		EntityPersistenceService service = Factory.getInstance(EntityPersistenceService.class);
		UowItem a = new UowItem(), b = new UowItem(), c = new UowItem();
		service.addAll(Arrays.asList(a, b, c));
		Factory.getInstance(IUnitOfWork.class).commit();
		closeContext();
		// The count of 3 holds only if the table held no UowItem rows before this test.
		assertEquals(3, service.count(UowItem.class));
		assertEquals(2, service.find(UowItem.class, 2).size());
		assertEquals(a.getOid(), service.findByOid(UowItem.class, a.getOid()).getOid());
		// With a null class, the lookup works from the OID alone, and an OID that names no class
		// raises IllegalArgumentException.
		assertEquals(b.getOid(), service.findByOid((Class<UowItem>) null, b.getOid()).getOid());
		try {
			service.findByOid((Class<UowItem>) null, "NA:a..b::1");
			fail("an OID naming no class");
		} catch (IllegalArgumentException expected) {
		}
		// An OID that matches no row is dropped: three OIDs in, two items out.
		assertEquals(2, service.findByOids(UowItem.class, Arrays.asList(a.getOid(), c.getOid(), "NA:x::1")).size());

		service.deleteByOid(UowItem.class, a.getOid());
		// Deleting an OID that has no row raises nothing, so the count goes from 3 to 2.
		service.deleteByOid(UowItem.class, "NA:x::1");
		Factory.getInstance(IUnitOfWork.class).commit();
		closeContext();
		assertEquals(2, service.count(UowItem.class));
		assertNull(service.findByOid(UowItem.class, a.getOid()));

		// Unindexed is in no entity index, so its metadata exists only because schema() added it
		// before the session factory was built.
		assertNotNull("added by ConfigurationUtil", Factory.getInstance(SessionFactory.class).getClassMetadata(Unindexed.class));
	}
}
