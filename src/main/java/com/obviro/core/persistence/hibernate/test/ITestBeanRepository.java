/*
 * Query methods for TestBean persistence beyond the IRepository base: all beans, one by id, by
 * name, or by a list of ids.
 */
package com.obviro.core.persistence.hibernate.test;

import com.obviro.common.domain.IRepository;

import java.util.List;

public interface ITestBeanRepository extends IRepository<TestBean> {
	public List<TestBean> find();
	public TestBean findById(String id);
	public List<TestBean> findByName(String name);
	public List<TestBean> findByIds(List<String> ids);
}
