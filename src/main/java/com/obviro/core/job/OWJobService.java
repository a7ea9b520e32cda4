package com.obviro.core.job;

import com.obviro.common.exception.OWUserException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

/**
 * The job service of this process: keeps every job in memory, thread-safe, one instance serving
 * every thread. Each job has a state ({@link #STATE_RUNNING} or {@link #STATE_ENDED}) and a status
 * ({@link #STATUS_IN_PROGRESS} until it ends with {@link #STATUS_SUCCESS}, {@link #STATUS_FAILED}
 * or {@link #STATUS_CANCELLED}). An unknown id is an {@link OWUserException}.
 */
public class OWJobService {

    public static final int STATE_RUNNING = 1;
    public static final int STATE_ENDED = 2;

    public static final int STATUS_IN_PROGRESS = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_FAILED = 3;
    /** The status {@link Jobs#cancelled(String)} ends a job with. */
    public static final int STATUS_CANCELLED = 4;

    /** Message levels 1 to 5 as {@link Jobs} passes them, by name and as the level they are logged at. */
    private static final String[] LEVEL_NAMES = {null, "DEBUG", "INFO", "WARN", "ERROR", "CRITICAL"};
    /**
     * Index 0 is unused so that a level of 1 to 5 indexes both arrays directly. The two arrays
     * must stay the same length, since logJobStatusMsg bounds the level by LEVEL_NAMES alone.
     */
    private static final Level[] LOG_LEVELS = {null, Level.DEBUG, Level.INFO, Level.WARN, Level.ERROR, Level.FATAL};

    private static final Logger LOG = Logger.getLogger(OWJobService.class);

    /**
     * Ids are "1", "2", "3" and so on, starting again in each process, since jobs are kept only in
     * memory.
     */
    private final AtomicLong lastId = new AtomicLong();
    private final Map<String, JobEntry> jobs = new ConcurrentHashMap<String, JobEntry>();

    public String createRootJob(final String category, final String description, final String callbackRule, final String user) {
        return add(new JobEntry(null, category, description, callbackRule, user));
    }

    /**
     * @param flag passed as true by {@link Jobs}; this in-memory service gives it no meaning
     * @throws OWUserException if there is no job of the parent id
     */
    public String createChildJob(final String parentId, final String description, final String callbackRule, final String user,
            final boolean flag) throws OWUserException {
        // The child takes its parent's category. A parent that has already ended still accepts
        // children.
        final JobEntry parent = find(parentId);
        return add(new JobEntry(parentId, parent.category, description, callbackRule, user));
    }

    /**
     * Ends the job with {@link #STATUS_SUCCESS} or {@link #STATUS_FAILED}.
     */
    public void jobComplete(final String id, final boolean success) throws OWUserException {
        jobComplete(id, success ? STATUS_SUCCESS : STATUS_FAILED);
    }

    /**
     * Ends the job with one of the ending statuses; a job ends only once.
     */
    public void jobComplete(final String id, final int status) throws OWUserException {
        // The status is checked before the job is looked up, so a bad status is reported even for
        // an unknown id.
        if (status != STATUS_SUCCESS && status != STATUS_FAILED && status != STATUS_CANCELLED) {
            throw new OWUserException("Status " + status + " does not end a job");
        }
        final JobEntry job = find(id);
        // Check and set happen under the entry's lock, so of two concurrent completions exactly
        // one succeeds and the other gets the exception.
        synchronized (job) {
            if (job.state == STATE_ENDED) {
                throw new OWUserException("Job " + id + " has already ended with status " + job.status);
            }
            job.state = STATE_ENDED;
            job.status = status;
        }
        // Logged outside the lock so that logging never holds the entry.
        LOG.info("Job " + id + " ended with status " + status);
    }

    public int getJobState(final String id) throws OWUserException {
        final JobEntry job = find(id);
        synchronized (job) {
            return job.state;
        }
    }

    public int getJobStatus(final String id) throws OWUserException {
        final JobEntry job = find(id);
        synchronized (job) {
            return job.status;
        }
    }

    public String getJobDescription(final String id) throws OWUserException {
        // The description is final and set at creation, so it is read without the lock.
        return find(id).description;
    }

    public boolean hasJobCancelled(final String id) throws OWUserException {
        // STATUS_CANCELLED is set only by jobComplete, so this stays false while the job runs.
        return getJobStatus(id) == STATUS_CANCELLED;
    }

    /**
     * Cancelling is the only request to cancel this service has, so this is true once the job was
     * cancelled.
     */
    public boolean hasRequestedCancelJob(final String id) throws OWUserException {
        return hasJobCancelled(id);
    }

    /**
     * Keeps the message on its job and logs it at its level (1 debug, 2 info, 3 warn, 4 error, 5
     * critical).
     */
    public void logJobStatusMsg(final String id, final String category, final int level, final int number, final String parameters,
            final String details, final String user) throws OWUserException {
        if (level < 1 || level >= LEVEL_NAMES.length) {
            throw new OWUserException("Unknown message level " + level);
        }
        // For example, level 3, category "net", number 12, parameters "a" and details "down" by
        // user "u" give "WARN net 12 [a] down (u)".
        keep(find(id), id, LOG_LEVELS[level], LEVEL_NAMES[level] + " " + category + " " + number + " [" + parameters + "] " + details
                + " (" + user + ")");
    }

    /**
     * Keeps the plain-text message on its job and logs it at debug level.
     */
    public void logDebugJobStatus(final String id, final String message) throws OWUserException {
        keep(find(id), id, Level.DEBUG, message);
    }

    /**
     * @return the messages kept on the job, oldest first
     */
    public List<String> getJobMessages(final String id) throws OWUserException {
        final JobEntry job = find(id);
        synchronized (job) {
            // A copy is taken under the lock, so the caller can iterate while other threads keep
            // adding messages.
            return new ArrayList<String>(job.messages);
        }
    }

    private String add(final JobEntry job) {
        final String id = String.valueOf(lastId.incrementAndGet());
        // Jobs are never removed, so the map grows for the life of the process.
        jobs.put(id, job);
        LOG.info("Job " + id + (job.parentId == null ? "" : " (child of " + job.parentId + ")") + " created for " + job.user + ": "
                + job.category + " - " + job.description + (job.callbackRule == null ? "" : ", callback rule " + job.callbackRule));
        return id;
    }

    private JobEntry find(final String id) throws OWUserException {
        // The null check is needed because ConcurrentHashMap.get throws NullPointerException for a
        // null key.
        final JobEntry job = id == null ? null : jobs.get(id);
        if (job == null) {
            throw new OWUserException("No job of id " + id);
        }
        return job;
    }

    private static void keep(final JobEntry job, final String id, final Level level, final String message) {
        synchronized (job) {
            job.messages.add(message);
        }
        // Logged after the lock is released, so across threads the log order can differ from the
        // kept order.
        LOG.log(level, "Job " + id + ": " + message);
    }

    /** One job; state, status and messages are guarded by the entry itself. */
    private static final class JobEntry {
        final String parentId;
        final String category;
        final String description;
        final String callbackRule;
        final String user;
        final List<String> messages = new ArrayList<String>();
        int state = STATE_RUNNING;
        int status = STATUS_IN_PROGRESS;

        JobEntry(final String parentId, final String category, final String description, final String callbackRule, final String user) {
            this.parentId = parentId;
            this.category = category;
            this.description = description;
            this.callbackRule = callbackRule;
            this.user = user;
        }
    }
}
