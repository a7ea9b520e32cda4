package com.obviro.common.domain.events;

import com.obviro.common.domain.IDomainAccessEntity;
import com.obviro.common.domain.IDomainEvent;

/**
 * Published when a domain-access entity has been created or deleted.
 */
public class DomainAccessEntityEvent implements IDomainEvent
{
    /**
     * What happened to the entity.
     */
    public enum EventType { CREATED, DELETED }

    private final EventType eventType;

    private final IDomainAccessEntity<?> entity;

    /**
     * Both references are kept as passed, with no null check; a listener gets back exactly what
     * the publisher gave.
     */
    public DomainAccessEntityEvent(EventType eventType, IDomainAccessEntity<?> entity) {
        this.eventType = eventType;
        this.entity = entity;
    }

    public EventType getEventType() {
        return eventType;
    }

    public IDomainAccessEntity<?> getEntity() {
        return entity;
    }
}
