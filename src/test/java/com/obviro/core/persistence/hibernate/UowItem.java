package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.BaseEntity;

import javax.persistence.Entity;

/** UnitOfWorkTest: an entity with an OID. */
@Entity
public class UowItem extends BaseEntity<UowItem> {
	private static final long serialVersionUID = 1L;
	/**
	 * Never set here; the test uses only the OID that BaseEntity gives.
	 */
	String name;
}
