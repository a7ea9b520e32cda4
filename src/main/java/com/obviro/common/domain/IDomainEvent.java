package com.obviro.common.domain;

//
// The event interface defines a method that is looked up
// 
// 1. All handlers much receive the event regardless of where
// 2. If it is remote a specific channel is used.
//
public interface IDomainEvent extends IMessage 
{
	//
	// The implementation can be used for finding associated handlers
	//
}
