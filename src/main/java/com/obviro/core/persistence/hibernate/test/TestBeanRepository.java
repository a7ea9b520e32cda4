/*
 * Hibernate criteria lookups for TestBean on top of HibernateRepository, registered through
 * @Repository under ITestBeanRepository; each lookup answers null for null or empty input instead
 * of querying.
 */
package com.obviro.core.persistence.hibernate.test;

import com.obviro.common.domain.Repository;
import com.obviro.core.persistence.hibernate.HibernateRepository;

import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.hibernate.criterion.Restrictions;

@Repository(ITestBeanRepository.class)
public class TestBeanRepository extends HibernateRepository<TestBean> implements ITestBeanRepository {
	
	@Override
	public TestBean findById(String id) {
		// An empty or null id gives null without querying; otherwise the single criteria result.
		return(StringUtils.isEmpty(id) ? null : this.find(Restrictions.eq("id", id)));
	}
	
	@Override
	public List<TestBean> findByName(String name) {
		// A null or empty name gives null, not an empty list, so callers must check before
		// iterating.
		return(StringUtils.isEmpty(name) ? null : this.findAll(Restrictions.eq("name", name)));
	}
	
	@Override
	public List<TestBean> findByIds(List<String> ids) {
		// A null or empty list never reaches Restrictions.in; null comes back instead of a result
		// list.
		return(((ids == null) || (ids.size() == 0)) ? null : this.findAll(Restrictions.in("id", ids)));
	}
}
