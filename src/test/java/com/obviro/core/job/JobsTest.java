/*
 * Tests the Jobs facade over a shared OWJobService. It creates root and child jobs, keeps the
 * current job in the unit of work, and writes messages at five levels with and without a job id.
 * Jobs end by close, fail or cancelled, and unknown or null ids get default answers. The messages
 * helper reads the private static JOB_SERVICE by reflection to see the raw message list. The first
 * test rolls back its unit of work in finally. The second creates roots from eight threads to show
 * that ids stay distinct.
 */
package com.obviro.core.job;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * Root and child jobs, messages, ending and reading back a job, all through {@link Jobs}.
 */
public class JobsTest {

    /**
     * JOB_SERVICE is static, so every Jobs call in the JVM writes to the service read here.
     */
    private static List<String> messages(final String id) throws Exception {
        final Field field = Jobs.class.getDeclaredField("JOB_SERVICE");
        field.setAccessible(true);
        return ((OWJobService) field.get(null)).getJobMessages(id);
    }

    @Test
    public void childMadeCurrentThroughUnitOfWork() throws Exception {
        // The unit of work holds the current job under Jobs.JOB_ATTR and is rolled back at the end
        // so that job does not carry over.
        final IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
        try {
            // No current job: the no-id helpers do nothing and no child is made.
            assertNull(Jobs.getJob());
            // With no current job, createChild returns null, and info and close do nothing instead
            // of failing.
            assertNull(Jobs.createChild("orphan"));
            Jobs.info("cat", 1);
            Jobs.close();

            // A new root job starts as running with status in progress.
            final Job root = Jobs.create("cat", "root job");
            assertEquals("root job", Jobs.jobDescription(root.id()));
            assertEquals(OWJobService.STATE_RUNNING, Jobs.jobState(root.id()));
            assertEquals(OWJobService.STATUS_IN_PROGRESS, Jobs.jobStatus(root.id()));
            Jobs.setJob(root);
            // A child made from the current job gets its own id, becomes the current job and
            // replaces the attribute in the unit of work.
            final Job child = Jobs.createChild("child job");
            assertNotEquals(root.id(), child.id());
            assertSame(child, Jobs.getJob());
            assertSame(child, Factory.getInstance(IUnitOfWork.class).getAttribute(Jobs.JOB_ATTR));
            assertEquals("child job", Jobs.jobDescription(child.id()));

            // Without a job id the messages go to the current job, the child.
            Jobs.debug("cat", 1);
            // The line begins with the level, the category and the code, then the arguments joined
            // with "|" in brackets, where no arguments print "[null]".
            Jobs.info("cat", 2, "a", 3);
            Jobs.warn("cat", 3, new Object[] {"x"}, new IllegalStateException("boom"));
            Jobs.error("cat", 4);
            Jobs.critical("cat", 5);
            final List<String> childMessages = messages(child.id());
            assertEquals(5, childMessages.size());
            assertTrue(childMessages.get(0).startsWith("DEBUG cat 1 [null] "));
            assertTrue(childMessages.get(1).startsWith("INFO cat 2 [a|3] "));
            // A throwable adds its toString, followed by its stack trace lines.
            assertTrue(childMessages.get(2).startsWith("WARN cat 3 [x] java.lang.IllegalStateException: boom"));
            assertTrue(childMessages.get(2).contains("\tat com.obviro.core.job.JobsTest."));
            assertTrue(childMessages.get(3).startsWith("ERROR cat 4 "));
            assertTrue(childMessages.get(4).startsWith("CRITICAL cat 5 "));

            // With a job id they go to that job.
            Jobs.debug(root.id(), "cat", 6);
            Jobs.info(root.id(), "cat", 7, "p");
            Jobs.warn(root.id(), "cat", 8);
            Jobs.error(root.id(), "cat", 9, new Object[0], null);
            Jobs.critical(root.id(), "cat", 10, "q");
            Jobs.debug(root.id(), "plain text");
            final List<String> rootMessages = messages(root.id());
            assertEquals(6, rootMessages.size());
            // An empty argument array prints "[]", and a null throwable prints "null".
            assertTrue(rootMessages.get(3).startsWith("ERROR cat 9 [] null "));
            // The two-argument form stores the text as it is, with no level or category prefix.
            assertEquals("plain text", rootMessages.get(5));
            // Messages sent to the root by id do not reach the child.
            assertEquals(5, messages(child.id()).size());
            // A null among the arguments makes the call throw NullPointerException.
            assertThrows(NullPointerException.class, () -> Jobs.info(root.id(), "cat", 11, "a", null));

            // close() ends the current job (the child) only; fail ends the root as failed.
            Jobs.close();
            // Close without an id ends only the current job, the child, with status success, and
            // the root keeps running.
            assertEquals(OWJobService.STATE_ENDED, Jobs.jobState(child.id()));
            assertEquals(OWJobService.STATUS_SUCCESS, Jobs.jobStatus(child.id()));
            assertEquals(OWJobService.STATE_RUNNING, Jobs.jobState(root.id()));
            // Fail ends the root with status failed, which is not the same as cancelled.
            Jobs.fail(root.id());
            assertEquals(OWJobService.STATE_ENDED, Jobs.jobState(root.id()));
            assertEquals(OWJobService.STATUS_FAILED, Jobs.jobStatus(root.id()));
            assertFalse(Jobs.hasJobCancelled(root.id()));
        } finally {
            uow.rollback();
        }
    }

    @Test
    public void cancelledUnknownAndConcurrentJobs() throws Exception {
        // Here the job is made by id, with no unit of work or current job.
        final String id = Jobs.createRoot("cat", "to cancel");
        final String child = Jobs.createChild(id, "child");
        assertFalse(Jobs.hasJobCancelled(id));
        assertFalse(Jobs.hasRequestedCancelJob(id));
        // Cancelling ends the job with status cancelled and makes both cancel queries true, while
        // its child is left untouched.
        Jobs.cancelled(id);
        assertTrue(Jobs.hasJobCancelled(id));
        assertTrue(Jobs.hasRequestedCancelJob(id));
        assertEquals(OWJobService.STATE_ENDED, Jobs.jobState(id));
        assertEquals(OWJobService.STATUS_CANCELLED, Jobs.jobStatus(id));
        assertFalse(Jobs.hasJobCancelled(child));
        // A job ends once: closing it afterwards is logged and keeps it cancelled.
        Jobs.close(id);
        assertEquals(OWJobService.STATUS_CANCELLED, Jobs.jobStatus(id));

        // Unknown and null ids: the service refuses them and Jobs logs and answers its defaults.
        for (final String unknown : new String[] {"no such job", null}) {
            // For each unknown or null id, the reads answer 0, 0, "" and false, createChild
            // answers null, and the writes do nothing.
            assertEquals(0, Jobs.jobState(unknown));
            assertEquals(0, Jobs.jobStatus(unknown));
            assertEquals("", Jobs.jobDescription(unknown));
            assertFalse(Jobs.hasJobCancelled(unknown));
            assertFalse(Jobs.hasRequestedCancelJob(unknown));
            assertNull(Jobs.createChild(unknown, "child"));
            Jobs.info(unknown, "cat", 1);
            Jobs.debug(unknown, "text");
            Jobs.cancelled(unknown);
        }
        assertNull(Job.get(null));

        // One service for every thread: ids made at once are all different.
        final ExecutorService pool = Executors.newFixedThreadPool(8);
        final List<Future<String>> futures = new ArrayList<Future<String>>();
        // 400 roots created from eight threads at once share the one service.
        for (int i = 0; i < 400; i++) {
            futures.add(pool.submit(new Callable<String>() {
                @Override
                public String call() {
                    return Jobs.createRoot("cat", "concurrent");
                }
            }));
        }
        final Set<String> ids = new HashSet<String>();
        for (final Future<String> future : futures) {
            ids.add(future.get());
        }
        pool.shutdown();
        // All 400 ids are distinct and none is null.
        assertEquals(400, ids.size());
        assertFalse(ids.contains(null));
    }
}
