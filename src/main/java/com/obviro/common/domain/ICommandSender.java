package com.obviro.common.domain;

//
// The command publisher interface for sending commands
//
// 1. All handlers much receive the message regardless of where
// 2. If it is remote a specific channel is used.
//
public interface ICommandSender extends IMessagePublisher 
{
	/**
	 * Command delivery, kept apart from event publishing.
	 */
	void send( ICommand command );
}
