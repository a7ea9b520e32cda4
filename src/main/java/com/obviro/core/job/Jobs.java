/*
 * Static helpers that create, look up, log to and close jobs through one shared OWJobService. The
 * "current" job lives as an attribute on the unit of work supplied by Factory; every overload
 * without a job id reads it through getJob and does nothing when there is no unit of work or no
 * job stored. All debug, info, warn, error and critical overloads pass a numeric status (1 to 5)
 * to logInternal, which joins the parameters and hands them to log, which sends the message to the
 * service. Service exceptions are caught and written to LOG rather than thrown, so callers get
 * null, 0, "" or false instead. A typical flow is create or setJob, then logging calls, then
 * close, fail, success or cancelled.
 */
package com.obviro.core.job;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;
import com.obviro.common.exception.OWUserException;
import com.obviro.core.security.OWSecurityAPI;
import com.google.common.base.Joiner;

import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;

import org.apache.log4j.Logger;

public final class Jobs {

	/**
	 * Receives every service failure that the wrapper methods swallow, so it is the only trace of
	 * a failed close, create or log.
	 */
	private static final Logger LOG = Logger.getLogger(Jobs.class);
	/**
	 * A single service instance, created when the class loads and shared by every call and thread
	 * that uses these static methods.
	 */
	private static final OWJobService JOB_SERVICE = new OWJobService();
    /**
     * Key of the unit-of-work attribute holding the current Job; getJob, both setJob overloads and
     * createChild(description) read or write it.
     */
    public static final String JOB_ATTR = "currentJob";

	
	/**
	 * Only static members are used, so the constructor is private.
	 */
	private Jobs() {
	}

	/**
	 * <p>
	 * Provides a way for job's to be closed in a way that handles exceptions.
	 * </p>
	 * <br />
	 * <p>
	 * Job's should always be completed after submission so please ensure this
	 * method is called when you are finishing a job.
	 * </p>
	 */
    public static void close() {
        // Closes the current job as successful; when there is no unit of work or no job stored,
        // nothing is closed and nothing is logged.
        final Job job = getJob();
        if (job != null) close(job.id(), true);
    }

    /**
     * Same lookup as close(), but the caller chooses success or failure; fail() is the shortcut
     * for false.
     */
    public static void close(final boolean success) {
        final Job job = getJob();
        if (job != null) close(job.id(), success);
    }

	public static void close(final String jobId) {
        close(jobId, true);
	}

	/**
	 * A null id returns before reaching the service. Any exception from jobComplete is logged and
	 * swallowed, so the caller cannot tell that the job was left open.
	 */
	public static void close(final String jobId, final boolean success) {
		if (jobId == null) return;
		try {
			JOB_SERVICE.jobComplete(jobId, success);
		} catch (Exception e) {
			LOG.error("Failed to complete job " + jobId, e);
		}
	}

    /**
     * Integer-status variant used by cancelled; it has the same null-id and exception handling as
     * the boolean overload.
     */
    public static void close(final String jobId, final int status) {
        if (jobId == null) return;
        try {
            JOB_SERVICE.jobComplete(jobId, status);
        } catch (Exception e) {
            LOG.error("Failed to complete job " + jobId, e);
        }
    }

    /**
     * Wraps the id from createRoot with Job.get; createRoot gives null when the service call
     * fails. Unlike createChild(description), the new job is not made current.
     */
    public static Job create(final String category, final String description) {
        return Job.get(createRoot(category, description, null));
    }

    public static Job create(final String category, final String description, String callbackRule) {
        return Job.get(createRoot(category, description, callbackRule));
    }

	/**
	 * Only OWUserException is caught here, so other exceptions from the service reach the caller;
	 * a caught failure reports false, meaning not cancelled.
	 */
	public static boolean hasJobCancelled(final String jobId) {
		try {
			return JOB_SERVICE.hasJobCancelled(jobId);
		} catch (OWUserException e) {
			LOG.error("Failed to determine if job was cancelled for: " + jobId, e);
		}
		return false;
	}

	/**
	 * As in hasJobCancelled, only OWUserException is caught and reported as false.
	 */
	public static boolean hasRequestedCancelJob(final String jobId) {
		try {
			return JOB_SERVICE.hasRequestedCancelJob(jobId);
		} catch (OWUserException e) {
			LOG.error("Failed to determine if job was requested cancelled for: " + jobId, e);
		}
		return false;
	}

	/**
	 * <h1>Job creation usage note</h1>
	 * <p><ul>
	 * <li>Jobs.create - creates a root job and returns a Job instance.</li>
	 * </ul></p><br/>
	 * <p><ul>
	 * <li>Jobs.createChild - creates a child job for the current job, makes it the current job and returns it.</li>
	 * <li>Returns null if there is no current job or the child could not be created.</li>
	 * </ul></p><br/>
	 * <p><ul>
	 * <li>Jobs.createRoot - creates a root job, but only returns a string representing the job id.</li>
	 * <li>To create a child job for any job id, you can then use the createChild(jobId, description) method.</li>
	 * </ul></p>
     */
    public static Job createChild(final String description) {
        // With no unit of work or no current job, nothing is created and null is returned.
        final IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
        if (uow == null) return null;
        final Job job = (Job) uow.getAttribute(JOB_ATTR);
        if (job == null) return null;
        try {
            // The child is created under the current job's id with no callback rule and the
            // current user's name; the parent Job object is passed to the new Job.
            final Job childJob = new Job(JOB_SERVICE.createChildJob(job.id(), description, null, new OWSecurityAPI().getUserName(), true), job);
            // The child replaces the parent as the current job, so later id-less logging and close
            // calls target the child; bringing the parent back is left to a setJob call.
            uow.setAttribute(JOB_ATTR, childJob);
            return childJob;
        } catch (Exception e) {
            // On failure the current job stays the parent and null is returned.
            LOG.error("Failed to create child job for " + job, e);
        }
        return null;
	}

    public static String createChild(final String jobId, final String description) {
        return createChild(jobId, description, null);
	}

    /**
     * Works on any job id without touching the current job; returns the child's id, or null when
     * the service throws.
     */
    public static String createChild(final String jobId, final String description, final String callbackRule) {
        try {
            return JOB_SERVICE.createChildJob(jobId, description, callbackRule, new OWSecurityAPI().getUserName(), true);
        } catch (Exception e) {
            LOG.error("Failed to create child job for " + jobId, e);
        }
        return null;
	}

    /**
     * Returns 0 when the service call throws, after logging the error.
     */
    public static int jobState(final String jobId) {
        try {
            return JOB_SERVICE.getJobState(jobId);
        } catch (Exception e) {
            LOG.error("Error getting job state for " + jobId, e);
        }
        return 0;
	}

    /**
     * Returns 0 when the service call throws, after logging the error.
     */
    public static int jobStatus(final String jobId) {
        try {
            return JOB_SERVICE.getJobStatus(jobId);
        } catch (Exception e) {
            LOG.error("Error getting job status for " + jobId, e);
        }
        return 0;
	}

    /**
     * Returns an empty string rather than null when the service call throws.
     */
    public static String jobDescription(final String jobId) {
        try {
            return JOB_SERVICE.getJobDescription(jobId);
        } catch (Exception e) {
            LOG.error("Error getting job description for " + jobId, e);
        }
        return "";
    }

    public static String createRoot(final String category, final String description) {
		return createRoot(category, description, null);
	}

    /**
     * Records the current user as owner and returns the new id, or null on failure; the current
     * job is not changed.
     */
    public static String createRoot(final String category, final String description, final String callbackRule) {
		try {
			return JOB_SERVICE.createRootJob(category, description, callbackRule, new OWSecurityAPI().getUserName());
		} catch (Exception e) {
			LOG.error("Failed to create root job ", e);
		}
		return null;
	}

    /**
     * Critical messages carry status 5; the id-less overloads log against the current job and do
     * nothing when there is none.
     */
    public static void critical(final String messageCategory, final int messageNumber) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 5, messageCategory, messageNumber, null, "");
	}
	
    /**
     * The parameters are joined with "|" in logInternal, so ("a", 3) is stored as "a|3".
     */
    public static void critical(final String messageCategory, final int messageNumber, final Object... messageParameters) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 5, messageCategory, messageNumber, messageParameters, "");
    }

    /**
     * A Throwable given as details is stored as its stack-trace text; any other object is stored
     * through toString.
     */
    public static void critical(final String messageCategory, final int messageNumber, final Object[] messageParameters, final Object details) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 5, messageCategory, messageNumber, messageParameters, details);
    }

    /**
     * With an explicit id, a null id is dropped in logInternal and nothing is sent.
     */
    public static void critical(final String jobId, final String messageCategory, final int messageNumber) {
        logInternal(jobId, 5, messageCategory, messageNumber, null, "");
	}

    public static void critical(final String jobId, final String messageCategory, final int messageNumber, final Object... messageParameters) {
        logInternal(jobId, 5, messageCategory, messageNumber, messageParameters, "");
	}

    public static void critical(final String jobId, final String messageCategory, final int messageNumber, final Object[] messageParameters,
            final Object details) {
		logInternal(jobId, 5, messageCategory, messageNumber, messageParameters, details);
	}

    /**
     * Debug messages carry status 1, the lowest of the five levels used here.
     */
    public static void debug(final String messageCategory, final int messageNumber) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 1, messageCategory, messageNumber, null, "");
	}

    public static void debug(final String messageCategory, final int messageNumber, final Object... messageParameters) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 1, messageCategory, messageNumber, messageParameters, "");
    }

    public static void debug(final String messageCategory, final int messageNumber, final Object[] messageParameters, final Object details) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 1, messageCategory, messageNumber, messageParameters, details);
    }

    /**
     * Sends free text through a separate service method and skips logInternal, so no category,
     * number or user name goes with it, and a null id is passed on to the service instead of being
     * dropped.
     */
    public static void debug(final String jobId, final String message) {
        try {
            JOB_SERVICE.logDebugJobStatus(jobId, message);
        } catch (Exception e) {
            LOG.error("Failed to complete job " + jobId, e);
        }
    }

    public static void debug(final String jobId, final String messageCategory, final int messageNumber) {
        logInternal(jobId, 1, messageCategory, messageNumber, null, "");
	}

    public static void debug(final String jobId, final String messageCategory, final int messageNumber, final Object... messageParameters) {
        logInternal(jobId, 1, messageCategory, messageNumber, messageParameters, "");
	}

    public static void debug(final String jobId, final String messageCategory, final int messageNumber, final Object[] messageParameters,
            final Object details) {
		logInternal(jobId, 1, messageCategory, messageNumber, messageParameters, details);
	}

    /**
     * Error messages carry status 4.
     */
    public static void error(final String messageCategory, final int messageNumber) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 4, messageCategory, messageNumber, null, "");
	}
	
    public static void error(final String messageCategory, final int messageNumber, final Object... messageParameters) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 4, messageCategory, messageNumber, messageParameters, "");
    }

    public static void error(final String messageCategory, final int messageNumber, final Object[] messageParameters,
            final Object details) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 4, messageCategory, messageNumber, messageParameters, details);
    }

    public static void error(final String jobId, final String messageCategory, final int messageNumber) {
        logInternal(jobId, 4, messageCategory, messageNumber, null, "");
	}

    public static void error(final String jobId, final String messageCategory, final int messageNumber, final Object... messageParameters) {
        logInternal(jobId, 4, messageCategory, messageNumber, messageParameters, "");
	}

    public static void error(final String jobId, final String messageCategory, final int messageNumber, final Object[] messageParameters,
            final Object details) {
		logInternal(jobId, 4, messageCategory, messageNumber, messageParameters, details);
	}

    /**
     * Closes the current job as failed; does nothing when no job is current.
     */
    public static void fail() {
        final Job job = getJob();
        if (job != null) close(job.id(), false);
    }

    public static void fail(final String jobId) {
        close(jobId, false);
    }

    /**
     * Explicit-id form of close that always reports success.
     */
    public static void success(final String jobId) {
        close(jobId, true);
    }

    /**
     * Cancellation goes through the int-status overload with {@link OWJobService#STATUS_CANCELLED},
     * not the boolean success and failure path.
     */
    public static void cancelled(final String jobId) {
        close(jobId, OWJobService.STATUS_CANCELLED);
    }

    /**
     * Returns null when Factory gives no unit of work or nothing is stored; the cast expects the
     * attribute to hold a Job.
     */
    public static Job getJob() {
        final IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
        return uow == null ? null : (Job) uow.getAttribute(JOB_ATTR);
    }

    /**
     * Info messages carry status 2.
     */
    public static void info(final String messageCategory, final int messageNumber) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 2, messageCategory, messageNumber, null, "");
	}
	
    public static void info(final String messageCategory, final int messageNumber, final Object... messageParameters) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 2, messageCategory, messageNumber, messageParameters, "");
    }

    public static void info(final String messageCategory, final int messageNumber, final Object[] messageParameters, final Object details) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 2, messageCategory, messageNumber, messageParameters, details);
    }

    public static void info(final String jobId, final String messageCategory, final int messageNumber) {
        logInternal(jobId, 2, messageCategory, messageNumber, null, "");
	}

    public static void info(final String jobId, final String messageCategory, final int messageNumber, final Object... messageParameters) {
        logInternal(jobId, 2, messageCategory, messageNumber, messageParameters, "");
	}

    public static void info(final String jobId, final String messageCategory, final int messageNumber, final Object[] messageParameters,
            final Object details) {
		logInternal(jobId, 2, messageCategory, messageNumber, messageParameters, details);
	}

    /**
     * Does nothing when no unit of work is available.
     */
    public static void setJob(final Job job) {
        final IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
        if (uow != null) uow.setAttribute(JOB_ATTR, job);
    }

    public static Job setJob(final String jobId) {
        Job job = null;
        final IUnitOfWork uow = Factory.getInstance(IUnitOfWork.class);
        // Job.get(jobId) is both stored and returned; without a unit of work the lookup is skipped
        // and null is returned for any id.
        if (uow != null) uow.setAttribute(JOB_ATTR, (job = Job.get(jobId)));
        return job;
    }

    /**
     * Warn messages carry status 3.
     */
    public static void warn(final String messageCategory, final int messageNumber) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 3, messageCategory, messageNumber, null, "");
	}
	
    public static void warn(final String messageCategory, final int messageNumber, final Object... messageParameters) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 3, messageCategory, messageNumber, messageParameters, "");
    }

    public static void warn(final String messageCategory, final int messageNumber, final Object[] messageParameters, final Object details) {
        final Job job = getJob();
        if (job != null) logInternal(job.id(), 3, messageCategory, messageNumber, messageParameters, details);
    }

    public static void warn(final String jobId, final String messageCategory, final int messageNumber) {
        logInternal(jobId, 3, messageCategory, messageNumber, null, "");
	}

    public static void warn(final String jobId, final String messageCategory, final int messageNumber, final Object... messageParameters) {
        logInternal(jobId, 3, messageCategory, messageNumber, messageParameters, "");
	}

    public static void warn(final String jobId, final String messageCategory, final int messageNumber, final Object[] messageParameters,
            final Object details) {
		logInternal(jobId, 3, messageCategory, messageNumber, messageParameters, details);
	}

	/**
	 * Renders the throwable's full printStackTrace output, including its cause chain, as a string;
	 * 512 is only the starting buffer size, and the buffer grows as needed.
	 */
	private static String forException(final Throwable exception) {
		ByteArrayOutputStream byteStream = new ByteArrayOutputStream(512);
		PrintWriter printWriter = new PrintWriter(byteStream);
		exception.printStackTrace(printWriter);
		// The PrintWriter buffers its output, so without this flush the byte stream could be empty
		// or cut short when toString reads it.
		printWriter.flush();
		return byteStream.toString();
	}
	
    /**
     * Package-private funnel for all leveled overloads. Null parameters stay null instead of
     * becoming "", and a null element inside the array makes Guava's Joiner throw
     * NullPointerException before the try block in log.
     */
    static void logInternal(final String jobId, final int status, final String messageCategory, final int messageNumber,
            final Object[] messageParameters, final Object details) {
		if (jobId == null) return;
        final String params = messageParameters == null ? null : Joiner.on("|").join(messageParameters);
        log(jobId, status, messageCategory, messageNumber, params, details);
	}
	
    /**
     * Public entry for callers that already hold a joined parameter string. Null details are sent
     * as null, Throwables as stack-trace text, and other objects via toString.
     */
    public static void log(final String jobId, final int status, final String messageCategory, final int messageNumber, final String messageParameters,
            Object details) {
        if (jobId == null) return;
		if (details != null && details instanceof Throwable) {
        	details = forException(Throwable.class.cast(details));
        }
		try {
            // The current user's name is looked up on every call and sent with each message; any
            // exception, including one from that lookup, is caught below and only logged.
            JOB_SERVICE.logJobStatusMsg(jobId, messageCategory, status, messageNumber, messageParameters, details != null ? details.toString()
                    : null, new OWSecurityAPI().getUserName());
		} catch (Exception e) {
			LOG.error("Failed to log job " + jobId, e);
		}
	}
}
