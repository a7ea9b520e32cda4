/*
 * An entity saved by EntityListenersTest. The handlers report its name, and accessId is its domain
 * access identifier. A null accessId means no CREATED event is published for it. The setters for
 * created and updated let the listener stamp the times through ITemporal.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.domain.BaseDomainEntity;
import com.obviro.common.domain.IDomainAccessEntity;
import com.obviro.common.domain.ITemporal;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/** EntityListenersTest: a temporal domain-access entity with an OID. */
@Entity
public class ListenerEntity extends BaseDomainEntity<ListenerEntity>
		implements ITemporal<ListenerEntity>, IDomainAccessEntity<String> {
	private static final long serialVersionUID = 1L;
	String name;
	String accessId;
	@Temporal(TemporalType.TIMESTAMP)
	Date created;
	@Temporal(TemporalType.TIMESTAMP)
	Date updated;

	/**
	 * The public no-argument constructor lets the persistence layer create instances.
	 */
	public ListenerEntity() {
	}

	ListenerEntity(String name, String accessId) {
		this.name = name;
		this.accessId = accessId;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public void setUpdated(Date updated) {
		this.updated = updated;
	}

	public Date created() {
		return created;
	}

	public Date updated() {
		return updated;
	}

	/**
	 * Can be null, and the create-event check depends on that.
	 */
	public String getDomainAccessIdentifier() {
		return accessId;
	}

	public String getDomainAccessResourceType() {
		return "listener";
	}
}
