/*
 * Generic Hibernate data-access base class. Write methods (add, addAll, remove, update) run on the
 * session returned by beginUnitOfWork, while reads and criteria building use getSession.
 * Subclasses build queries through criteria() and the protected find and findAll helpers, which
 * add any given Criterion objects to a Criteria before running it. Null entities and empty lists
 * are returned or ignored without touching the session.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.IEntity;
import com.obviro.common.domain.IPersistenceService;

import java.io.Serializable;
import java.util.List;

import javax.annotation.concurrent.ThreadSafe;

import org.hibernate.Criteria;
import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.criterion.Criterion;
import org.hibernate.criterion.Projections;

@ThreadSafe public abstract class PersistenceService extends HibernateService implements IPersistenceService {
		
	public Transaction createTransaction(){
		return getSession().beginTransaction();
	}
	
	@Override
	public <T extends IEntity<T>> T add(T entity) {	
		if(entity == null) {
			// A null entity is returned unchanged, with no session work.
			return entity;
		}
		
		beginUnitOfWork().saveOrUpdate(entity);
		return entity;
	}
	
	@Override
	public <T extends IEntity<T>> List<T> addAll(List<T> list) {
		if(list == null || list.size() == 0) {
			return list;
		}
		
		// One unit-of-work session is fetched up front and reused for every element.
		Session session = beginUnitOfWork();
		
		for(T obj : list) {
			session.saveOrUpdate(obj);
		}
		
		return list;
	}
	
	@Override
	public <T extends IEntity<T>> void remove(T entity) {
		if(entity != null) {
			beginUnitOfWork().delete(entity);
		}
	}
	
	@Override
	public <T extends IEntity<T>> void update(T entity) {
		if(entity != null) {
			beginUnitOfWork().update(entity);
		}
	}
	
	@Override
	public <T extends IEntity<T>> boolean contains(T entity) {
		if(entity != null) {	
			return getSession().contains(entity);
		}
		return false;
	}
	
	@Override
	public <T extends IEntity<T>> List<T> find(Class<T> type, int limit) {
		// Delegates to findAll with no criteria.
		return findAll(type, limit);
	}
	
	@Override
	public <T extends IEntity<T>> long count(Class<T> type) {
		return count(criteria(type));
	}
	
	@Override
	public long count(Criteria crit) {
		// Sets a row-count projection on the given Criteria, changing it in place, so the query
		// yields a single Long.
		return (Long)crit.setProjection(Projections.rowCount()).uniqueResult();
	}
	
	protected boolean exists(Query query){
		// Caps the query at one row so that only presence is checked; uniqueResult returns null
		// when nothing matches.
		return query.setFetchSize(1).setMaxResults(1).uniqueResult() != null;
	}
	
	protected <T extends IEntity<T>> T find(Class<T> type, Criterion ... criterion){
		return find(criteria(type), criterion);
	}
	
	protected <T extends IEntity<T>> T find(Criteria crit, Criterion ... criterion){
		if(criterion != null) {
			for(Criterion c : criterion){
				crit.add(c);
			}	
		}
		// uniqueResult returns null for no match and throws when more than one row matches.
		return (T)crit.uniqueResult();
	}
	
	public <T extends IEntity<T>> Criteria criteria(Class<T> type){
		return getSession().createCriteria(type);
	}
	
	protected <T extends IEntity<T>> List<T> findAll(Class<T> type, int limit, Criterion ... criterion){
		return findAll(criteria(type), limit, criterion);
	}
	
	protected <T extends IEntity<T>> List<T> findAll(Criteria crit, int limit, Criterion ... criterion){
		if(criterion != null) {
			for(Criterion c : criterion){
				crit.add(c);
			}
		}
		// A limit of -1 or below leaves the result unbounded; 0 and above are passed to
		// setMaxResults.
		if(limit > -1) crit.setMaxResults(limit);
		return crit.list();
	}
	
	@SuppressWarnings("unchecked")	
	public <T extends IEntity<T>> T get(Class<T> clazz, Serializable id) {
		return (T)getSession().get(clazz, id);
	}
}
