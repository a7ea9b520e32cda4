/*
 * Base for Hibernate-backed services; each method fetches the thread's session through the
 * binder's Factory on every call. getSession serves reads, while beginUnitOfWork first resolves
 * the thread's unit of work, which begins a transaction if none is active, and returns its
 * session.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.Factory;
import com.obviro.common.domain.IUnitOfWork;

import javax.annotation.concurrent.ThreadSafe;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

@ThreadSafe
public abstract class HibernateService {

    protected Session getSession() {
        return Factory.getInstance(Session.class);
    }

    protected Session beginUnitOfWork() {

        return Factory.getInstance(IUnitOfWork.class).getSession();
    }

    protected Query query(String queryString) {

        return getSession().createQuery(queryString);
    }

    protected SQLQuery sqlQuery(String queryString) {

        return getSession().createSQLQuery(queryString);
    }
}
