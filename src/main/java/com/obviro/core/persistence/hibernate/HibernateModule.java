/*
 * Wires the persistence interfaces to providers so that the binder's Factory hands out Hibernate
 * objects tied to the calling thread. Configuration and SessionFactory are bound with asSingleton,
 * and the session factory is built from the injected Configuration. The unit of work, context,
 * session and transaction providers resolve through the thread-local context kept by
 * HibernatePersistenceContext. Both context interfaces share one provider, so they resolve to the
 * same context object for a thread.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.AbstractModule;
import com.obviro.common.binder.IProvider;
import com.obviro.common.binder.Inject;
import com.obviro.common.binder.Module;
import com.obviro.common.domain.IClosablePersistenceContext;
import com.obviro.common.domain.IPersistenceContext;
import com.obviro.common.domain.IUnitOfWork;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

@Module
public class HibernateModule extends AbstractModule {
    /**
     * Provider class for the Hibernate Configuration, bound with asSingleton in configure.
     */
    private final Class<? extends IProvider<Configuration>> configurationProvider;

    public HibernateModule() {
        // Default provider, used when no provider class is passed in.
        configurationProvider = OwareConfigurationProvider.class;
    }

    public HibernateModule(Class<? extends IProvider<Configuration>> configurationProvider) {
        this.configurationProvider = configurationProvider;
    }

    @Override
    protected void configure() {
        bind(IUnitOfWork.class).toProvider(UnitOfWorkProvider.class);
        bind(IPersistenceContext.class).toProvider(PersistenceContextProvider.class);
        bind(IClosablePersistenceContext.class).toProvider(PersistenceContextProvider.class);
        bind(Configuration.class).toProvider(configurationProvider).asSingleton();
        bind(Transaction.class).toProvider(TransactionProvider.class);
        // SessionFactoryProvider injects the Configuration bound just above, so the factory
        // reflects whichever configuration provider this module was given.
        bind(SessionFactory.class).toProvider(SessionFactoryProvider.class).asSingleton();
        bind(Session.class).toProvider(SessionProvider.class);
    }

    /**
     * Returns the calling thread's context, creating one if the thread has none; the new context
     * registers itself in the thread slot.
     */
    static class PersistenceContextProvider implements IProvider<IClosablePersistenceContext> {
        @Override
        public IClosablePersistenceContext get() {
            return HibernatePersistenceContext.getOrCreate();
        }
    }

    static class UnitOfWorkProvider implements IProvider<IUnitOfWork> {
        @Override
        public IUnitOfWork get() {
            return HibernateUnitOfWork.getOrCreate();
        }
    }

    static class SessionFactoryProvider implements IProvider<SessionFactory> {
        @Inject Configuration config;

        @Override
        public SessionFactory get() {
            // Builds a new factory on each call; the singleton binding of SessionFactory in
            // configure decides how often this runs.
            return config.buildSessionFactory();
        }
    }

    static class SessionProvider implements IProvider<Session> {
        @Override
        public Session get() {
            // Goes through getSession, which reopens the context's session if it is null or
            // closed.
            return HibernatePersistenceContext.getOrCreate().getSession();
        }
    }

    static class TransactionProvider implements IProvider<Transaction> {
        @Override
        public Transaction get() {
            // getOrCreate either builds a new unit of work with its own context or asks the
            // thread's existing context for one. In both cases getTransaction begins a fresh
            // transaction if the current one is missing or no longer active.
            HibernateUnitOfWork unitOfWork = HibernateUnitOfWork.getOrCreate();

            return unitOfWork.getTransaction();
        }
    }
}
