package com.obviro.common.domain;

import java.io.Serializable;
import java.util.Collection;

//
// 1. This may include caching
// 2. API should have transactional semantics.
// 3. Usually there is a single DbContext to load stuff up
// 4. For each aggregate define the repository
//
public interface IRepository<T extends IAggregateRoot<?>> extends IDomainService {
	
	/**
	 * Repositories work only with aggregate roots; each operation acts on a whole aggregate, and
	 * get loads one by its persistent id.
	 */
	void add(T aggregate);
	
	void addAll(Collection<? extends T> aggregates);
	
	void remove(T aggregate);
	
	T get( Serializable id );	
}
