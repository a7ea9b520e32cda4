/*
 * Exercises the persistence layer by hand: executeTest1 runs four sequential checks of
 * unit-of-work state and pooled connection counts, then launches 500 RandomDBAccess workers that
 * create, remove and update beans at random. Each check reads the in-use connection count through
 * getMBeanIntValue before and after repository calls and reports mismatches via LOG.assertLog,
 * which logs an error only when its condition is false. The sequential checks share the database
 * table, so their expected row counts depend on the order executeTest1 uses, with the delete check
 * last to empty the table before the workers start.
 */
package com.obviro.core.persistence.hibernate.test;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IUnitOfWork;
import com.google.common.collect.Lists;

import java.util.List;
import java.util.Random;
import java.util.Set;

import javax.management.MBeanServer;
import javax.management.ObjectInstance;
import javax.management.ObjectName;

import org.apache.log4j.Logger;

public class PersistenceTest {
	private static final Logger LOG = Logger.getLogger(PersistenceTest.class);
	/**
	 * Attribute read from the pool MBean; together with UserPool it names the value compared
	 * before and after each repository call.
	 */
	private static final String InUseConnectionCount = "InUseConnectionCount";
	private static final String UserPool = "jboss.jca:name=userpool,service=ManagedConnectionPool";
	
	/**
	 * Runs the checks in a fixed order: the two committing checks each add a row, the rollback
	 * check adds none, and the delete check then removes every row so the workers start from an
	 * empty table.
	 */
	public static void executeTest1() {
		openTransactionAndClose();
		createTestBeanAndCommitStartUOWImplicitly();
		createTestBeanAndCommitStartUOWExplicitly();
		createTestBeanAndRollback();
		deleteAllTestBeansAndCommit();
		
		try {
			// Starts 500 workers 10 ms apart; an exception here, such as an interrupt during the
			// sleep, silently ends the launch loop and leaves the remaining workers unstarted.
			for (int i = 0; i < 500; i++) {
				Thread t = new Thread(new RandomDBAccess());
				Thread.sleep(10);
				t.start();
			}
		}
		catch (Exception ignore) {
			
		}
		// Logged once all workers are started, not once they finish; the workers keep running in
		// their own threads.
		PersistenceTest.LOG.error("Done with persistence test");		
	}
	
	/**
	 * Returns the attribute as an int, or -1 when the name matches zero or several MBeans, the
	 * attribute is missing or its string form is not an integer; callers use -1 in their
	 * arithmetic, so a failed start read makes the expected counts 0 and then -1.
	 */
	public static int getMBeanIntValue(String beanName, String attrName) {
		int retVal = -1;
		try {
			MBeanServer server = Factory.getInstance(MBeanServer.class);
			ObjectName mBeanName = new ObjectName(beanName);
			// The name may be a pattern, so the query can match several MBeans; only a single
			// match is read.
			Set<ObjectInstance> matchingMBeans = server.queryMBeans(mBeanName, null);
			if ((matchingMBeans != null) && (matchingMBeans.size() == 1)) {
				ObjectInstance mBean = matchingMBeans.iterator().next();
				// getAttribute needs the registered name of the match rather than the query
				// pattern.
				mBeanName = mBean.getObjectName();
				retVal = Integer.parseInt(server.getAttribute(mBeanName, attrName).toString());
			}
		}
		catch (Exception ignore) {
			// value can't be read, so -1 is returned
		}
		return(retVal);
	}
	
	/**
	 * Checks that the persistence context reports an active unit of work only between fetching an
	 * IUnitOfWork from Factory and calling commit or rollback; the assertions expect the fetch
	 * itself to open the unit of work.
	 */
	private static void openTransactionAndClose() {
		PersistenceTest.LOG.error("Starting openTransactionAndClose test");
		IClosablePersistenceContext pc = Factory.getInstance(IClosablePersistenceContext.class);
		LOG.assertLog(!pc.activeUnitOfWork(), "1 Session should not have an open UOW at this time");
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		LOG.assertLog(pc.activeUnitOfWork(), "2 Session should have an open UOW at this time");
		uow.commit();
		LOG.assertLog(!pc.activeUnitOfWork(), "3 Session should not have an open UOW at this time");
		uow = Factory.getInstance(IUnitOfWork.class);
		LOG.assertLog(pc.activeUnitOfWork(), "4 Session should have an open UOW at this time");
		uow.rollback();
		LOG.assertLog(!pc.activeUnitOfWork(), "5 Session should not have an open UOW at this time");
		PersistenceTest.LOG.error("Finshed with openTransactionAndClose test");
	}
	
	/**
	 * Adds a bean before any IUnitOfWork is fetched, so the assertions expect the add itself to
	 * take one pooled connection and the commit to release it; starting at 3 in use and 5 rows,
	 * the checks expect 4, then 3, then 6 rows with still 3 in use.
	 */
	private static void createTestBeanAndCommitStartUOWImplicitly() {
		ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
		List<TestBean> persistentBeans = repo.find();
		int startingSize = persistentBeans.size();
		TestBean testBean = new TestBean();
		String id = "ID-" + System.currentTimeMillis();
		testBean.setId(id);
		testBean.setName("TEST");
		testBean.setDescription("TEST BEAN");
		int startInUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		PersistenceTest.LOG.error("Starting createTestBeanAndCommitStartUOWImplicitly test, in use connection count to start - " + startInUse);
		repo.add(testBean);
		int inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse+1, "1 In use connection count should be " + (startInUse+1) + " - not " + inUse);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		uow.commit();
		inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse, "2 In use connection count should be " + startInUse + " - not " + inUse);
		// Queried after the commit; the count is checked again afterwards, expecting this read to
		// leave no connection held.
		persistentBeans = repo.find();
		LOG.assertLog(persistentBeans.size() == (startingSize + 1), "Check for persisted test bean - Should have " + (startingSize + 1) + " instance(s) in the database, actual count - " + persistentBeans.size());
		inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse, "3 In use connection count should be " + startInUse + " - not " + inUse);
		PersistenceTest.LOG.error("Finshed with createTestBeanAndCommitStartUOWImplicitly test");
	}
	
	/**
	 * Same checks as the implicit variant, but the IUnitOfWork is fetched before the add, so the
	 * unit of work is already open when the bean is added.
	 */
	private static void createTestBeanAndCommitStartUOWExplicitly() {
		ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
		List<TestBean> persistentBeans = repo.find();
		int startingSize = persistentBeans.size();
		int startInUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		PersistenceTest.LOG.error("Starting createTestBeanAndCommitStartUOWExplicitly test, in use connection count to start - " + startInUse);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		TestBean testBean = new TestBean();
		String id = "ID-" + System.currentTimeMillis();
		testBean.setId(id);
		testBean.setName("TEST");
		testBean.setDescription("TEST BEAN");
		repo.add(testBean);
		int inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse+1, "1 In use connection count should be " + (startInUse+1) + " - not " + inUse);
		uow.commit();
		inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse, "2 In use connection count should be " + startInUse + " - not " + inUse);
		persistentBeans = repo.find();
		LOG.assertLog(persistentBeans.size() == (startingSize + 1), "Check for persisted test bean - Should have " + (startingSize + 1) + " instance(s) in the database, actual count - " + persistentBeans.size());
		inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse, "3 In use connection count should be " + startInUse + " - not " + inUse);
		PersistenceTest.LOG.error("Finshed with createTestBeanAndCommitStartUOWExplicitly test");
	}
	
	/**
	 * Rolls back instead of committing: expects the add to take a connection, the rollback to
	 * release it, and the row count to stay at its starting value.
	 */
	private static void createTestBeanAndRollback() {
		ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
		List<TestBean> persistentBeans = repo.find();
		int startingSize = persistentBeans.size();
		TestBean testBean = new TestBean();
		String id = "ID-" + System.currentTimeMillis();
		testBean.setId(id);
		testBean.setName("TEST");
		testBean.setDescription("TEST BEAN");
		int startInUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		PersistenceTest.LOG.error("Starting createTestBeanAndRollback test, in use connection count to start - " + startInUse);
		repo.add(testBean);
		int inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse+1, "1 In use connection count should be " + (startInUse+1) + " - not " + inUse);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		uow.rollback();
		inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse, "2 In use connection count should be " + startInUse + " - not " + inUse);
		persistentBeans = repo.find();
		// The rolled-back insert must not reach the database, so the count equals the one read
		// before the add.
		LOG.assertLog(persistentBeans.size() == startingSize, "Check for persisted test bean - should have " + startingSize + " instance(s) in the database, actual count - " + persistentBeans.size());
		inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse, "3 In use connection count should be " + startInUse + " - not " + inUse);
		PersistenceTest.LOG.error("Finshed with createTestBeanAndRollback test");
	}
	
	/**
	 * Removes every row found and commits; the final query must return zero rows.
	 */
	private static void deleteAllTestBeansAndCommit() {
		ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
		List<TestBean> persistentBeans = repo.find();
		int startInUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		PersistenceTest.LOG.error("Starting deleteAllTestBeansAndCommit test, in use connection count to start - " + startInUse);
		for (TestBean testBean : persistentBeans) {
			repo.remove(testBean);
		}
		int inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		// One extra connection is expected after the removes whether one row or many were removed.
		LOG.assertLog(inUse == startInUse+1, "1 In use connection count should be " + (startInUse+1) + " - not " + inUse);
		IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
		uow.commit();
		inUse = getMBeanIntValue(UserPool, InUseConnectionCount);
		LOG.assertLog(inUse == startInUse, "2 In use connection count should be " + startInUse + " - not " + inUse);
		persistentBeans = repo.find();
		LOG.assertLog(persistentBeans.size() == 0, "Check for persisted test bean - Should have 0 instance(s) in the database, actual count - " + persistentBeans.size());
		PersistenceTest.LOG.error("Finshed with deleteAllTestBeansAndCommit test");
	}
	
	/**
	 * Stress test that throws a lot of concurrent reads/writes at the database.
	 */
	public static class RandomDBAccess implements Runnable {
		/**
		 * Ids this worker created whose removal has not been committed; remove and update pick
		 * only from this list, so each worker touches only its own beans.
		 */
		List<String> testBeanIds;
		// set to the creating thread here, replaced with the worker thread's id in run()
		String threadId = "" + Thread.currentThread().getId();
		/**
		 * Seeded from the clock in the constructor, which runs in the launching thread.
		 */
		Random randGen = null;
		/**
		 * Counters for the summary line at the end of run; the rollback counters count beans whose
		 * changes were discarded.
		 */
		int creates = 0;
		int modifies = 0;
		int removes = 0;
		int modifyRollbacks = 0;
		int removeRollbacks = 0;
		
		/**
		 * Runs in the launching thread, so the threadId initialiser records that thread until run
		 * replaces it.
		 */
		RandomDBAccess() {
			this.testBeanIds = Lists.newArrayList();
			this.randGen = new Random(System.currentTimeMillis());
		}
		
		@Override
		public void run() {
			this.threadId = "" + Thread.currentThread().getId();
			createRandomTestBeans();
			// Math.abs of a remainder by 1000 gives 0 to 999 iterations; with 0 only the initial
			// create runs.
			int loopCount = Math.abs(this.randGen.nextInt() % 1000);
			PersistenceTest.LOG.error("Starting random access test for thread - " + threadId + ", looping " + loopCount + " times");
			for (int i = 0; i < loopCount; i++) {
				// Picks one of four actions with equal weight: create, remove, update, or sleep
				// for 0 to 999 ms.
				int randomWork = Math.abs(this.randGen.nextInt() % 4);
				switch (randomWork) {
					case 0:
						createRandomTestBeans();
						break;
					case 1:
						removeRandomTestBeans();
						break;
					case 2:
						updateRandomTestBeans();
						break;
					case 3:
						try {
							Thread.sleep(Math.abs(this.randGen.nextInt() % 1000));
						}
						catch (Exception ignore) {
							
						}
						break;
				}
			}
			PersistenceTest.LOG.error("Finshed with random access test for thread - " + threadId);
			PersistenceTest.LOG.error("Created - " + this.creates + ", removed - " + this.removes + ", removeRollbacks - " + this.removeRollbacks + ", modified - " + this.modifies + ", modifyRollbacks - " + this.modifyRollbacks);
		}
	
		void createRandomTestBeans() {
			ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
			// Creates 0 to 99 beans in one unit of work, committed at the end; with beanCount 0
			// the commit still runs.
			int beanCount = Math.abs(this.randGen.nextInt() % 100);
			String threadId = "" + Thread.currentThread().getId();
			// One prefix per call with the loop index appended: thread 42 at millisecond 1000
			// gives "ID-42:10000", "ID-42:10001", and so on.
			String id = "ID-" + threadId + ":" + System.currentTimeMillis();
			for (int i = 0; i < beanCount; i++) {
				TestBean testBean = new TestBean();
				testBean.setId(id+i);
				testBean.setName("TEST");
				testBean.setDescription("TEST BEAN");
				repo.add(testBean);
				// Recorded as soon as added, before the commit; creates are always committed, so
				// the list tracks what reaches the database.
				this.testBeanIds.add(testBean.getId());
			}
			this.creates += beanCount;
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			uow.commit();
		}
		
		/**
		 * Each tracked id is picked with even odds, its bean loaded and removed, then a coin flip
		 * commits or rolls back; ids leave testBeanIds only on commit, so a rolled-back removal
		 * keeps the bean tracked and eligible again.
		 */
		void removeRandomTestBeans() {
			ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
			List<String> idsToRemove = Lists.newArrayList();
			for (String beanId : this.testBeanIds) {
				// nextInt() % 2 is -1, 0 or 1, so Math.abs gives 0 or 1, each about half the time.
				if (Math.abs(this.randGen.nextInt() % 2) == 0) {
					TestBean testBean = repo.findById(beanId);
					repo.remove(testBean);
					idsToRemove.add(beanId);
				}
			}
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			if (Math.abs(this.randGen.nextInt() % 2) == 0) {
				uow.commit();
				this.testBeanIds.removeAll(idsToRemove);
				removes += idsToRemove.size();
			}
			else {
				uow.rollback();
				removeRollbacks += idsToRemove.size();
			}
		}
		
		/**
		 * Appends ":1" to the name of each randomly picked tracked bean without a save call,
		 * leaving the change to the unit of work's commit or rollback; two committed updates turn
		 * "TEST" into "TEST:1:1".
		 */
		void updateRandomTestBeans() {
			ITestBeanRepository repo = Factory.getInstance(ITestBeanRepository.class);
			int count = 0;
			for (String beanId : this.testBeanIds) {
				if (Math.abs(this.randGen.nextInt() % 2) == 0) {
					TestBean testBean = repo.findById(beanId);
					testBean.setName(testBean.getName() + ":1");
					count++;
				}
			}
			IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
			if (Math.abs(this.randGen.nextInt() % 2) == 0) {
				uow.commit();
				// The same count goes to modifies on commit or to modifyRollbacks on rollback,
				// never both.
				modifies+=count;
			}
			else {
				uow.rollback();
				modifyRollbacks+=count;
			}
		}
	}
}
