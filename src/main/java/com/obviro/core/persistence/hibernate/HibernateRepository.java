/*
 * Gives each aggregate type a repository over the thread's Hibernate session. Reads go through
 * getSession, while add, addAll and remove go through beginUnitOfWork so that writes happen inside
 * the thread's unit of work and its transaction. The aggregate class is read once at construction
 * from the subclass's generic superclass and drives get and criteria. Subclasses build queries
 * with the criteria and query helpers, then run them through find, findAll, count, exists or
 * checksum.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.IAggregateRoot;
import com.obviro.common.domain.IRepository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.util.Collection;
import java.util.List;
import java.util.zip.CRC32;

import javax.annotation.concurrent.ThreadSafe;

import org.apache.log4j.Logger;
import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;

@ThreadSafe
public class HibernateRepository<T extends IAggregateRoot<?>> extends HibernateService implements IRepository<T> {

    /**
     * Resolved from the subclass's type argument at construction and fixed for the repository's
     * lifetime.
     */
    protected final Class<T> aggregateType;
    protected final Logger log = Logger.getLogger(getClass());

    public HibernateRepository() {
        aggregateType = findAggregateType();
    }

    @Override
    public void add(T aggregate) {

        if (aggregate == null)
            return;

        // saveOrUpdate inserts a transient aggregate or reattaches and updates a detached one.
        beginUnitOfWork().saveOrUpdate(aggregate);
    }

    @Override
    public void addAll(Collection<? extends T> aggregates) {

        if (aggregates == null || aggregates.size() == 0)
            return;

        // One unit-of-work lookup serves the whole batch.
        Session session = beginUnitOfWork();

        for (T aggregate : aggregates)
            session.saveOrUpdate(aggregate);
    }

    public boolean contains(T aggregate) {
        return getSession().contains(aggregate);
    }

    public List<T> find() {
        return findAll();
    }

    @Override
    public T get(Serializable id) {

        // Session.get returns null for an unknown id and cast passes null through, so a missing
        // aggregate yields null.
        return aggregateType.cast(getSession().get(aggregateType, id));
    }

    @Override
    public void remove(T aggregate) {

        beginUnitOfWork().delete(aggregate);
    }

    /**
     * Serializes the whole result list and returns its CRC32, so two runs give equal values when
     * their results serialize to the same bytes. Returns 0 if serialization fails, including when
     * a result is not Serializable.
     */
    protected long checksum(Query query) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            out.writeObject(query.list());
            out.flush();
        }
        catch (IOException ignore) {return 0L;}

        CRC32 crc = new CRC32();
        crc.update(baos.toByteArray());

        return crc.getValue();
    }

    protected long count(Criteria criteria) {

        // The rowCount projection replaces any existing projection on the criteria; the cast
        // expects the count as a Long.
        return (Long)criteria.setProjection(Projections.rowCount()).uniqueResult();
    }

    protected Criteria criteria() {

        return getSession().createCriteria(aggregateType);
    }

    protected boolean exists(Query query) {

        // Limiting to one row keeps uniqueResult from failing when several rows match.
        return query.setFetchSize(1).setMaxResults(1).uniqueResult() != null;
    }

    protected T find(Criteria criteria, Criterion... criterion) {

        // Adds to the caller's criteria in place; a null varargs array adds nothing, and
        // uniqueResult throws if more than one row matches.
        if (criterion != null)
            for (Criterion c : criterion)
                criteria.add(c);

        return aggregateType.cast(criteria.uniqueResult());
    }

    protected T find(Criterion... criterion) {

        return find(criteria(), criterion);
    }

    protected List<T> findAll(Criteria criteria, Criterion... criterion) {

        if (criterion != null)
            for (Criterion c : criterion)
                criteria.add(c);

        return criteria.list();
    }

    protected List<T> findAll(Criterion... criterion) {

        return findAll(criteria(), criterion);
    }

    @SuppressWarnings("unchecked")
    Class<T> findAggregateType() {

        // Only the direct superclass is inspected. Example: for UserRepository extends
        // HibernateRepository<User> the argument is User; for Base<T extends Order> extends
        // HibernateRepository<T> the argument is the variable T, so the first bound of the
        // declaring class's first type parameter, Order, is used.
        Type type = ((ParameterizedType)getClass().getGenericSuperclass()).getActualTypeArguments()[0];

        if (type instanceof TypeVariable)
            type = ((TypeVariable<?>)type).getGenericDeclaration().getTypeParameters()[0].getBounds()[0];

        return (Class<T>)type;
    }
}
