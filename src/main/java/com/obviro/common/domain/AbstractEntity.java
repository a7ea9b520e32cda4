/*
 * Persistent base that adds a database-generated Long id plus created and updated timestamps to a
 * natural-keyed entity. Equality and hashing still come from the @Key properties, so every
 * subclass chain needs a @Key annotation or construction throws.
 */
package com.obviro.common.domain;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@MappedSuperclass
public abstract class AbstractEntity<T extends AbstractEntity<T>> extends NaturalKeyedEntity<T> implements IKeyed<Long>,
		ITemporal<T> {

	@Temporal(TemporalType.TIMESTAMP)
	private Date created;

	@Id
	@GeneratedValue
	private Long id;

	@Temporal(TemporalType.TIMESTAMP)
	private Date updated;

	@Override
	public Date created() {
		return this.created;
	}

	@Override
	public Long id() {
		return this.id;
	}

	@Override
	public void setCreated(Date created) {
		this.created = created;
	}

	@Override
	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	@Override
	public Date updated() {
		return this.updated;
	}
}
