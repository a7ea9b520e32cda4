/*
 * Holds one Hibernate Session per thread and offers attach, detach, clear and session access over
 * it. Each instance stores itself in the static ThreadLocal when built, so getOrCreate and
 * HibernateUnitOfWork.get find it later. close empties that slot and nulls the session; any later
 * call through checkOpen puts the instance back and opens a fresh session. The context and a
 * HibernateUnitOfWork point at each other: the unit of work supplies transactions, and either one
 * may create the other. Constructors also hand the instance to the thread's rule engine when one
 * is available.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.core.ejb.ruleengine.OWRuleEngine;
import com.obviro.core.ejb.ruleengine.OWRuleEngineLocal;

import javax.annotation.concurrent.ThreadSafe;

import org.apache.log4j.Logger;
import org.hibernate.Session;
import org.hibernate.SessionFactory;

@ThreadSafe
public class HibernatePersistenceContext implements IClosablePersistenceContext {

    /**
     * Per-thread slot, set by the constructors and by checkOpen, and cleared by close.
     */
    protected final static ThreadLocal<HibernatePersistenceContext> contexts = new ThreadLocal<HibernatePersistenceContext>();

    /**
     * Package-visible so HibernateUnitOfWork can read and set it; stays null until a unit of work
     * is attached or created lazily.
     */
    HibernateUnitOfWork unitOfWork;

    /**
     * Null after close; checkOpen replaces a null or closed session before each use.
     */
    private volatile Session session;

    private final static Logger LOG = Logger.getLogger(HibernatePersistenceContext.class);

    private HibernatePersistenceContext() {
        // The no-arg form leaves unitOfWork null until attach or getOrCreateUnitOfWork fills it
        // in.
        session = Factory.getInstance(SessionFactory.class).openSession();
        contexts.set(this);
        registerWithListeners();
    }

    /**
     * Called by HibernateUnitOfWork, which passes itself so the pair is linked from the start.
     */
    HibernatePersistenceContext(final HibernateUnitOfWork unitOfWork) {
        this.unitOfWork = unitOfWork;
        session = Factory.getInstance(SessionFactory.class).openSession();
        contexts.set(this);
        registerWithListeners();
    }

    public static HibernatePersistenceContext get() {
        return contexts.get();
    }

    public static HibernatePersistenceContext getOrCreate() {
        HibernatePersistenceContext context = contexts.get();
        // A newly built context registers itself in its constructor, so later calls on this thread
        // return the same object.
        return (context == null) ? new HibernatePersistenceContext() : context;
    }

    @Override
    public void attach(final Object object) {
        checkOpen();
        // Creating the unit of work begins a transaction on this session, so the update is made
        // inside one.
        checkForUnitOfWork();
        session.update(object);
    }

    private void checkOpen() {
        // After close the slot is empty; reusing this instance puts it back so thread lookups find
        // it again.
        if (contexts.get() == null) {
            contexts.set(this);
        }

        try {
            if (session == null || !session.isOpen()) {
                session = Factory.getInstance(SessionFactory.class).openSession();
            }
        }
        catch (Throwable t) {
            LOG.error("Could not open a session - ", t);
            // Rethrown after logging so callers do not go on with a null or closed session.
            throw t;
        }
    }

    private void checkForUnitOfWork() {
        if (unitOfWork == null) {
            unitOfWork = new HibernateUnitOfWork(this);
        }
    }

    @Override
    public void clear() {

        checkOpen();

        session.clear();
    }

    @Override
    public void close() {
        try {
            if (session != null && session.isOpen()) {
                session.close();
            }
        }
        finally {
            // Runs even if session.close throws, so the thread slot and transaction are reset in
            // every case.
            session = null;
            contexts.set(null);
            // The transaction belonged to the closed session; dropping it makes the next
            // getTransaction begin one on a new session.
            if (unitOfWork != null)
                unitOfWork.setTransaction(null);
        }
    }

    @Override
    public void detach(final Object object) {

        checkOpen();

        session.evict(object);
    }

    private void registerWithListeners() {

        try {
            OWRuleEngine ruleEngine = OWRuleEngineLocal.getRuleEngine();

            if (ruleEngine != null)
                ruleEngine.setPersistenceContext(this);
        }
        catch (IllegalStateException e) {
            // No rule engine available; registration is skipped.
        }
    }

    @Override
    public Session getSession() {
        checkOpen();
        return session;
    }

    @Override
    public boolean activeUnitOfWork() {
        // False when no unit of work is attached, or its transaction is null or no longer active.
        return unitOfWork != null && unitOfWork.activeTransaction();
    }

    /**
     * Package-private counterpart of getSession, used by HibernateUnitOfWork to begin transactions
     * and clear the session.
     */
    Session getSessionInternal() {
        checkOpen();
        return session;
    }

    void setUnitOfWork(HibernateUnitOfWork unitOfWork) {
        this.unitOfWork = unitOfWork;
    }

    HibernateUnitOfWork getUnitOfWork() {
        return unitOfWork;
    }

    /**
     * Used by HibernateUnitOfWork.getOrCreate when the thread already has a context; the
     * getTransaction call begins a transaction if none is active.
     */
    HibernateUnitOfWork getOrCreateUnitOfWork() {
        if (unitOfWork == null) {
            unitOfWork = new HibernateUnitOfWork(this);
        }

        // Just get a transaction.
        unitOfWork.getTransaction();

        return unitOfWork;
    }
}
