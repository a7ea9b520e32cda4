package com.obviro.core.persistence.hibernate.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obviro.core.persistence.hibernate.HibernateSchemas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * PersistenceTest.executeTest1 over java:/userpool (table ptest_test_bean). Its 500 workers go on after it
 * returns, so this class holds this one test only.
 */
public class PersistenceSelfTest {

	@Test
	public void executeTest1LogsNoFailedAssertion() {
		assertTrue(HibernateSchemas.evolveEntityIndexedProduct("com.obviro.core.persistence.hibernate.test", true));
		final Thread self = Thread.currentThread();
		final List<String> failed = Collections.synchronizedList(new ArrayList<String>());
		// the sequential steps run in this thread; every assertion message says what "should" be
		AppenderSkeleton appender = new AppenderSkeleton() {
			@Override
			protected void append(LoggingEvent event) {
				// Only this thread counts, since the workers keep logging after executeTest1
				// returns; "hould" matches both "Should" and "should".
				if (Thread.currentThread() == self && String.valueOf(event.getMessage()).contains("hould")) {
					failed.add(String.valueOf(event.getMessage()));
				}
			}

			@Override
			public void close() {
			}

			@Override
			public boolean requiresLayout() {
				return false;
			}
		};
		Logger.getLogger(PersistenceTest.class).addAppender(appender);
		try {
			PersistenceTest.executeTest1();
		} finally {
			// Removed even when executeTest1 throws, so later tests' logs are not collected.
			Logger.getLogger(PersistenceTest.class).removeAppender(appender);
		}
		// Comparing with an empty list prints every caught message on failure.
		assertEquals(Collections.emptyList(), failed);
	}
}
