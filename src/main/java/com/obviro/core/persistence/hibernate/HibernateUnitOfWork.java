/*
 * Wraps one Hibernate transaction on a persistence context's session and carries name-value
 * attributes for the work in progress. The unit of work and HibernatePersistenceContext are
 * created as a linked pair: a new unit of work builds its context, or a context builds its unit of
 * work, and every constructor begins a transaction at once. get and getOrCreate find the pair
 * through the context's thread-local slot. commit and rollback end the current transaction and
 * null it, so the next getTransaction begins a fresh one on the same session.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.IUnitOfWork;
import com.obviro.core.ejb.ruleengine.OWRuleEngine;
import com.obviro.core.ejb.ruleengine.OWRuleEngineLocal;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.concurrent.ThreadSafe;

import org.apache.log4j.Logger;
import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.Transaction;

@ThreadSafe
public class HibernateUnitOfWork implements IUnitOfWork {

    private final Map<String, Object> attributes = new HashMap<String, Object>();
    /**
     * Set only by createChild; getAttribute falls back to it for names missing locally.
     */
    private final IUnitOfWork parent;

    private volatile Transaction transaction;
    /**
     * Context whose session carries this unit of work's transactions.
     */
    final HibernatePersistenceContext persistenceContext;

    private final static Logger LOG = Logger.getLogger(HibernateUnitOfWork.class);

    private HibernateUnitOfWork() {
        parent = null;
        // The context constructor puts itself in the thread slot, so the new pair is the thread's
        // current one before the transaction begins.
        persistenceContext = new HibernatePersistenceContext(this);
        getTransaction();
        registerWithListeners();
    }

    private HibernateUnitOfWork(final IUnitOfWork outerUnitOfWork) {
        parent = outerUnitOfWork;
        persistenceContext = new HibernatePersistenceContext(this);
        getTransaction();
        registerWithListeners();
    }

    HibernateUnitOfWork(final HibernatePersistenceContext persistenceContext) {
        this.parent = null;
        this.persistenceContext = persistenceContext;
        getTransaction();
        registerWithListeners();
    }

    public static IUnitOfWork get() {
        HibernatePersistenceContext context = HibernatePersistenceContext.get();
        return (context == null) ? null : context.getUnitOfWork();
    }

    public static HibernateUnitOfWork getOrCreate() {
        HibernatePersistenceContext context = HibernatePersistenceContext.get();
        // On a thread with no context a new pair is built; otherwise the existing context returns
        // its unit of work, creating one if it has none.
        return (context == null) ? new HibernateUnitOfWork() : context.getOrCreateUnitOfWork();
    }

    @Override
    public IUnitOfWork createChild() {
        // Succeeds only when the thread has no context or its context has no unit of work; the
        // child builds its own context, which takes over the thread slot.
        if (get() != null) {
            throw new RuntimeException("A unit of work already exists for the current thread");
        }
        return new HibernateUnitOfWork(this);
    }

    @Override
    public void commit() {
        try {
            // Skips a transaction that already ended, so a second commit, or a commit after
            // rollback, does nothing.
            if (transaction != null && !transaction.wasCommitted() && !transaction.wasRolledBack()) {
                transaction.commit();
            }
        }
        catch (HibernateException e) {
            LOG.error("Rolling Back Transaction -> Exception caught during commit: " + e.getMessage(), e);
            // Rolls back and clears the session before rethrowing the original exception; finally
            // still nulls the field.
            rollback();
            throw e;
        }
        finally {
            // Forces the next getTransaction to begin a new transaction.
            transaction = null;
        }
    }

    @Override
    public void rollback() {
        try {
            if (transaction != null && !transaction.wasCommitted() && !transaction.wasRolledBack()) {
                transaction.rollback();
                // The session's queued and loaded changes belong to the rolled back work; left in
                // place, the next commit on this thread would flush them.
                persistenceContext.getSessionInternal().clear();
            }
        }
        finally {
            transaction = null;
        }
    }

    @Override
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> T getAttribute(String name) {
        T attribute = (T) attributes.get(name);
        // A null stored locally looks the same as a missing one, so lookup falls through to the
        // parent.
        return attribute == null && parent != null ? parent.getAttribute(name) : attribute;
    }

    @Override
    public void removeAttribute(String name) {
        // Removes only the local value; a parent's value under the same name becomes visible
        // again.
        attributes.remove(name);
    }

    private void registerWithListeners() {
        try {
            OWRuleEngine ruleEngine = OWRuleEngineLocal.getRuleEngine();

            if (ruleEngine != null)
                ruleEngine.setUnitOfWork(this);
        }
        catch (IllegalStateException e) {
            // No rule engine available; registration is skipped.
        }
    }

    void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }

    Transaction getTransaction() {
        // A committed or rolled-back transaction is not active, so it is replaced as well.
        if (transaction == null || !transaction.isActive())
            beginTransaction();

        return transaction;
    }

    boolean activeTransaction() {
        return transaction != null && transaction.isActive();
    }

    /**
     * Uses getSessionInternal, which reopens the session if close shut it.
     */
    synchronized void beginTransaction() {
        setTransaction(persistenceContext.getSessionInternal().beginTransaction());
    }

    @Override
    public Session getSession() {
        return persistenceContext.getSession();
    }
}
