/*
 * Base publisher contract: handler classes are registered per message type at runtime.
 */
package com.obviro.common.domain;

public interface IMessagePublisher 
{
	//
	// Register handlers dynamically
	//
	void registerHandler( 
		Class<? extends IMessage> type, 
		Class<? extends IMessageHandler<? extends IMessage>> handler );
}
