/*
 * Publisher offering publish and publishAsync entry points for domain events.
 */
package com.obviro.common.domain;

public interface IEventPublisher extends IMessagePublisher 
{	
	void publish( IDomainEvent event );

	void publishAsync( IDomainEvent event );	
}
