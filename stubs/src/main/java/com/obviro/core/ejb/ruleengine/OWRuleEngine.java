package com.obviro.core.ejb.ruleengine;

import com.obviro.common.domain.IPersistenceContext;
import com.obviro.common.domain.IUnitOfWork;

/**
 * Stand-in for the rule engine of the wider product (another product, not part of this library): only the
 * members this library calls, the hand-over of the current thread's persistence context and unit of work.
 */
public interface OWRuleEngine {

	void setPersistenceContext(IPersistenceContext persistenceContext);

	void setUnitOfWork(IUnitOfWork unitOfWork);
}
