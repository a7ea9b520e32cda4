/*
 * A plain JPA entity with three string columns, mapped by field access because @Id sits on a
 * field, and it is its own aggregate root.
 */
package com.obviro.core.persistence.hibernate.test;

import com.obviro.common.domain.IAggregateRoot;

import javax.persistence.Entity;
import javax.persistence.Id;

/**
 * The entity of the persistence self-test, identified by an assigned id.
 */
@Entity
public class TestBean implements IAggregateRoot<TestBean> {

	/**
	 * With no generated-value annotation, setId must be called before the entity is persisted.
	 */
	@Id
	private String id;

	private String name;

	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
