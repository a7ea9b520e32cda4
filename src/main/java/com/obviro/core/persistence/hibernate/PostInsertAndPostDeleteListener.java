/*
 * Publishes DomainAccessEntityEvent notifications through an injected IEventPublisher after
 * Hibernate inserts or deletes an IDomainAccessEntity. A deletion publishes DELETED for every such
 * entity. An insertion publishes CREATED only when both the domain access identifier and the
 * resource type are set. Other entities are ignored.
 */
package com.obviro.core.persistence.hibernate;

import com.obviro.common.binder.Inject;
import com.obviro.common.domain.IDomainAccessEntity;
import com.obviro.common.domain.IEventPublisher;
import com.obviro.common.domain.events.DomainAccessEntityEvent;

import org.hibernate.event.PostDeleteEvent;
import org.hibernate.event.PostDeleteEventListener;
import org.hibernate.event.PostInsertEvent;
import org.hibernate.event.PostInsertEventListener;

public class PostInsertAndPostDeleteListener implements PostInsertEventListener, PostDeleteEventListener {

	private static final long serialVersionUID = 5276218682158175811L;
	private IEventPublisher publisher;
	
	/**
	 * The publisher comes in through constructor injection and is kept for all later events.
	 */
	@Inject
	public PostInsertAndPostDeleteListener(final IEventPublisher publisher) {
		this.publisher = publisher;
	}
	
	@Override
	public void onPostDelete(PostDeleteEvent event) {
		if(event.getEntity() instanceof IDomainAccessEntity) {
			publisher.publish(new DomainAccessEntityEvent(DomainAccessEntityEvent.EventType.DELETED, IDomainAccessEntity.class.cast(event.getEntity())));
		}
	}

	@Override
	public void onPostInsert(PostInsertEvent event) {
		if(event.getEntity() != null && event.getEntity() instanceof IDomainAccessEntity) {
			IDomainAccessEntity<?> de = IDomainAccessEntity.class.cast(event.getEntity());
			
			// Inserts missing either value are skipped silently, so no CREATED event is sent with
			// a null identifier or type.
			if(de.getDomainAccessIdentifier() != null && de.getDomainAccessResourceType() != null) {
				publisher.publish(new DomainAccessEntityEvent(DomainAccessEntityEvent.EventType.CREATED, de));
			}
		}
	}
}
